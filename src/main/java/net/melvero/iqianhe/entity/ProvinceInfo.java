/*
 * Holds a response's return code, message and list of provinces.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

/**
 * 省信息
 *
 */
public class ProvinceInfo {
    public String returncode;
    public String msg;
    public List<ProvinceMode> list;//省
}
