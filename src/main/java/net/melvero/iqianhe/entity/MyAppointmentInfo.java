/*
 * Holds a response's return code, message, total count and appointment list.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

public class MyAppointmentInfo {
	public String returncode;
	public String msg;
	public String total;//总记录数    
	public List<AppointmentMode> list;//列表
}
