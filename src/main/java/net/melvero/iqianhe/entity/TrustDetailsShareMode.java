/*
 * Holds a response's return code, message and list of share items.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

//信托详情分享	
public class TrustDetailsShareMode {
    public String returncode;
    public String msg;
    public List<ShareItemMode> ProList;
}
