package net.melvero.iqianhe.entity;

/**
 * 省信息
 *
 */
public class ProvinceMode {
    public String ProvinceID;//省ID
    public String ProvinceName;//省名称
}
