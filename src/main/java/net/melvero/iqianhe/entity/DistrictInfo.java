/*
 * Holds a response's return code, message and list of districts.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

/**
 * 区域信息
 *
 */
public class DistrictInfo {
    public String returncode;
    public String msg;
    public List<DistrictMode> list;//区域
}
