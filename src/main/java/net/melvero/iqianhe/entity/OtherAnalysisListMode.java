package net.melvero.iqianhe.entity;

/**
 * 其他
 *
 */
public class OtherAnalysisListMode {
    /**
     * Sort is a string, so "10" orders before "2" unless it is parsed first.
     */
    public String Title;//标题
    public String Content;//内容
    public String Sort;//排序
}
