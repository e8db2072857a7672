/*
 * Holds a response's return code, message and list of share items.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

//阳光私募详情分享
public class PrivateDetailsShareMode {
	public String returncode;
	public String msg;
	public List<ShareItemMode> ProList;
}
