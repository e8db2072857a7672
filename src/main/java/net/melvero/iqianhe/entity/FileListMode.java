package net.melvero.iqianhe.entity;

/**
 * 文件列表
 *
 */
public class FileListMode {
    /**
     * FilePath is a string; no URL checking is done here.
     */
    public String ProductID;//产品ID
    public String FilePath;//公告路径
    public String FileID;//编号
    public String Title;//文件描述
}
