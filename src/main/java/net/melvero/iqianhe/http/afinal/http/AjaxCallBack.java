package net.melvero.iqianhe.http.afinal.http;

/**
 * 请求回调，全部在主线程调用
 */
public abstract class AjaxCallBack<T> {

	/** 请求开始前 */
	public void onStart() {
	}

	/** count为总字节数（未知时为-1），current为已读字节数 */
	public void onLoading(long count, long current) {
	}

	/** post得到响应体String，download得到下载的File */
	public void onSuccess(T t) {
	}

	/** errorNo为HTTP状态码，连接出错时为0 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
