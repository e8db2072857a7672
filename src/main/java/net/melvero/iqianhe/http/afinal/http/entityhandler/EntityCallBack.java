/*
 * Interface for progress callbacks: it receives a current count, a total count and a flag saying
 * whether progress changed.
 */
package net.melvero.iqianhe.http.afinal.http.entityhandler;

public interface EntityCallBack {
    
	void callBack(long currentCount,long totalCount, boolean progressUpdated);
	
}
