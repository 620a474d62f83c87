/*
 * Checks the storage paths that FileUploadHelper builds. A path is the separator, the space, the
 * type's folder, today's date directory, a one- or two-digit bucket, then the user id, an
 * underscore, digits and the file suffix. Unknown types, names without a dot, blank names and a
 * missing name all give null. assertPath checks only the fixed prefix exactly and matches the rest
 * with a regex, because the digits change with the clock.
 */
package com.galmeto.kktv.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.Test;

public class FileUploadHelperTest {

	private static final String SEP = File.separator;

	/**
	 * The check is split in two because the date and number parts vary per run. For example, space
	 * show and group picture must begin the path with /show/picture/ plus the date directory on a
	 * system whose separator is /. The remainder must match the bucket digits, a separator and the
	 * name pattern.
	 */
	private static void assertPath(String space, String group, String name, String url) {
		String prefix = SEP + space + SEP + group + SEP + DateUtil.getDateName() + SEP;
		assertTrue(url, url.startsWith(prefix));
		assertTrue(url, url.substring(prefix.length()).matches("\\d{1,2}" + Pattern.quote(SEP) + name));
	}

	@Test
	public void uploadUrlOfPortrait() throws Exception {
		assertPath("kktv", "portrait", "100_\\d{7}\\.jpg", FileUploadHelper.getUploadUrl(100, PictureTypeEnum.portrait, "/tmp/a.jpg"));
		assertTrue(DateUtil.getDateName().matches("\\d{4}/\\d{2}/\\d{2}"));
	}

	@Test
	public void uploadUrlGroupsSpaceAndSuffix() throws Exception {
		// A resource picture lands in the picture folder, and only the text after the last dot is
		// kept, so x.tar.gz ends in .gz. The int overload takes the type numbers 9 and 10
		// directly.
		assertPath("show", "picture", "7_\\d+\\.gz", FileUploadHelper.getUploadUrl(7, PictureTypeEnum.resource, "x.tar.gz", "show"));
		assertPath("kktv", "poster", "7_\\d+\\.png", FileUploadHelper.getUploadUrl(7, PictureTypeEnum.poster, "p.png"));
		assertPath("kktv", "videotape", "7_\\d+\\.mp4", FileUploadHelper.getUploadUrl(7, 9, "v.mp4"));
		assertPath("kktv", "1v1image", "7_\\d+\\.jpg", FileUploadHelper.getUploadUrl(7, 10, "v.jpg"));
	}

	@Test
	public void uploadUrlIsNullForUnknownTypeNoDotOrNoPath() throws Exception {
		assertNull(FileUploadHelper.getUploadUrl(7, PictureTypeEnum.picture, "a.jpg"));
		assertNull(FileUploadHelper.getUploadUrl(7, 11, "a.jpg"));
		assertNull(FileUploadHelper.getUploadUrl(7, PictureTypeEnum.portrait, "noDot"));
		assertNull(FileUploadHelper.getUploadUrl(7, PictureTypeEnum.portrait, " "));
		assertNull(FileUploadHelper.getUploadUrl(7, PictureTypeEnum.portrait));
	}

	@Test
	public void filesUploadUrlForAudioAndVideo() throws Exception {
		assertPath("kktv", "audio", "5_\\d{7}\\.mp3", FileUploadHelper.getFilesUploadUrl(5, 1, "s.mp3"));
		assertPath("live", "video", "5_\\d{7}\\.flv", FileUploadHelper.getFilesUploadUrl(5, 0, "s.flv", "live"));
		assertNull(FileUploadHelper.getFilesUploadUrl(5, 1, "noDot"));
		assertNull(FileUploadHelper.getFilesUploadUrl(5, 1));
	}

	@Test
	public void filesUploadUrlDiffersWithinOneSecond() throws Exception {
		String first = FileUploadHelper.getFilesUploadUrl(5, 1, "s.mp3");
		// The short pause puts the two calls at different clock times, so differing paths show
		// that the number part changes at a finer grain than a second.
		Thread.sleep(2);
		assertNotEquals(first, FileUploadHelper.getFilesUploadUrl(5, 1, "s.mp3"));
	}
}
