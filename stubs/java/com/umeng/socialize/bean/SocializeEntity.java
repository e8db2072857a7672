// Stand-in for Umeng's share SDK, which no registry here serves: the entity a finished share reports.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
