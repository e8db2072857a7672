package net.melvero.iqianhe.entity;

/**
 * 区域信息
 *
 */
public class DistrictMode {
    /**
     * DistrictID is kept as text, so compare it with equals.
     */
    public String DistrictID;//区域ID
    public String DistrictName;//区域名称
}
