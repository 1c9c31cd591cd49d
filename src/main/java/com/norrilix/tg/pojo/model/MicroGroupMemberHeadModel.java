/*
 * Pairs a headUrl string with an uploadFile File.
 */
package com.norrilix.tg.pojo.model;

import java.io.File;

public class MicroGroupMemberHeadModel {
	public String headUrl;
	public File uploadFile;
}
