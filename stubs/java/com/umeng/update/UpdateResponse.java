// Stand-in for Umeng's update SDK, which no registry here serves: the newer version found.
package com.umeng.update;

public class UpdateResponse {
	public final String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
