/*
 * Holds a product list response: code, message, count and items.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

//阳光私募
public class PrivateBean {
    public String returncode;
    public String msg;
    public String TotalCount;
    public List<ProListMode> ProList;
}
