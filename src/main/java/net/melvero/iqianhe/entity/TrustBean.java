/*
 * Holds a product list response: code, message, count and items.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

public class TrustBean {
    public String returncode;
    public String msg;
    public String TotalCount;
    public List<ProListMode> ProList;
}
