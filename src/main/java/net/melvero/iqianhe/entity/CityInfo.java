/*
 * Holds a response's return code, message and list of cities.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

/**
 * 市信息
 *
 */
public class CityInfo {
    public String returncode;
    public String msg;
    public List<CityMode> list;//市
}
