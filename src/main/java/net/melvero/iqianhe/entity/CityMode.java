package net.melvero.iqianhe.entity;

/**
 * 市信息
 *
 */
public class CityMode {
    /**
     * CityID is kept as text, so compare it with equals, not numerically.
     */
    public String CityID;//市ID
    public String CityName;//市名称
}
