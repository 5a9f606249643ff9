/*
 * Mutable holder for one cast target: an IP address, a PC name and the TCP port that a cast to it
 * connects to.
 */
package com.jalvimex.screenhot.model;

/**
 * 一个PC服务端：IP、电脑名称和投屏端口（9527屏幕1，9528屏幕2）
 */
public class ServerInfo {

	private String ip;
	private String name;
	private int port;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
