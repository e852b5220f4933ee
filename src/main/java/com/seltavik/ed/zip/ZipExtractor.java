/*
 * Unpacks a zip stream into destinationDir plus the first segment of targetPackage, dropping the
 * first path segment of each entry name. Entries whose resolved path falls outside that folder are
 * skipped. extract reads the whole stream once and closes it. Errors are printed, not thrown, so a
 * failure can leave a partly extracted tree.
 */
package com.seltavik.ed.zip;

import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

	private InputStream inputStream;
	private String destinationDir;
	private String targetPackage;
	/**
	 * Only packageParts[0] is used, as the target folder name; "a.b.c" gives "a".
	 */
	String[] packageParts;

	public ZipExtractor(InputStream zipFileName, String destinationDir,
			String targetPackage) {

		this.inputStream = zipFileName;
		
		this.destinationDir = destinationDir;

		this.targetPackage = targetPackage;
		// The dot is escaped because split takes a regex; a null targetPackage throws here.
		packageParts = targetPackage.split("\\.");
	}

	private void createDirectory(String directoryName) {
		
		// destinationDir is joined without adding a separator, so it must already end with one.
		File directory = new File(destinationDir + directoryName);

		if (!isInsideDirectory(destinationDir, directory)) {
			Log.w("mytag", "Skipping folder outside destination: " + directoryName);
			return;
		}

		if (directory.isDirectory() == false) {
			Log.i("mytag", "Creating new folder");
			directory.mkdirs();
			System.out.print("stp: " + directory.getName() + "\n \n \n ");
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks before comparing. Adding a separator to the base
	 * stops "/out/abc" from passing as inside "/out/ab". An IOException counts as outside, so the
	 * entry is skipped.
	 */
	private boolean isInsideDirectory(String basePath, File target) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String path = target.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public void extract() {

		try {
			ZipInputStream zipInputStream = null;
			
			// The charset constructor exists from API 24. CP866 decodes entry names that are not
			// flagged as UTF-8.
			if (Build.VERSION.SDK_INT >= 24) {
				zipInputStream = new ZipInputStream(
						new BufferedInputStream(inputStream),
						Charset.forName("CP866"));
			} else {
				zipInputStream = new ZipInputStream(new BufferedInputStream(
						inputStream));
			}
			ZipEntry zipEntry = zipInputStream.getNextEntry();

			File zFile = null;

			while (zipEntry != null) {

				// Backslash separators are turned into "/" so the first-segment strip and the path
				// checks see one separator style.
				String entryName = zipEntry.getName().replace("\\", "/");

				// Example: with destinationDir "/d/" and package "x.y", entry "root/img/a.png"
				// becomes "/d/x/img/a.png". A name with no "/" gives indexOf -1, so the whole name
				// is kept.
				zFile = new File(destinationDir + packageParts[0] + File.separator  + entryName.substring(entryName.indexOf("/") + 1,entryName.length()));

				if (zipEntry.isDirectory()) {

					Log.i("mylog", "Comes to if");

					// Directory entries are created from the full entry name under destinationDir.
					// File entries make their own parent folders below, so they do not depend on
					// this.
					createDirectory(entryName);

				} else if (!isInsideDirectory(destinationDir + packageParts[0], zFile)) {

					Log.w("mylog", "Skipping entry outside destination: " + entryName);

				} else {

					// Makes sure the package folder exists before the entry's parent folders are
					// created under it.
					createDirectory(packageParts[0]);

					File file = new File(zFile.getParent());
					file.mkdirs();

					FileOutputStream fileOutputStream = null;

					try {
						fileOutputStream = new FileOutputStream(zFile);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						System.out.println("zipFileName-e0 exception: "+zFile.toString());
						try {
							zFile = null;
							zFile = new File(destinationDir+ packageParts[0] + File.separator  +entryName.substring(entryName.indexOf("/")+1,entryName.length()));
							fileOutputStream = new FileOutputStream(zFile);
						} catch (FileNotFoundException ae) {

							e.printStackTrace();
							System.out.println("zipFileName-e1 exception: "+zFile.toString());

							zFile = new File(destinationDir+ packageParts[0] + File.separator  +entryName.substring(entryName.indexOf("/")+1,entryName.length()));
							try {
								fileOutputStream = new FileOutputStream(zFile);
							} catch (FileNotFoundException e1) {
								System.out.println("zipFileName-e2 exception: "+zFile.toString());
								e1.printStackTrace();
							}
						}
					}

					byte[] buffer = new byte[1024];

					int count;

					// read returns -1 at the end of the current entry, not the whole archive, so
					// this copies exactly one entry in chunks of up to 1024 bytes.
					while ((count = zipInputStream.read(buffer)) != -1) {

						fileOutputStream.write(buffer, 0, count);
					}

					fileOutputStream.close();

				}

				try {
					zipEntry = zipInputStream.getNextEntry();
				} catch (Exception e) {
					// log the failed read and try once more to get the next entry
					System.out.println("zipFileName-exception: " + zFile.toString());
					e.printStackTrace();
					zipEntry = zipInputStream.getNextEntry();
				}
			}

			// The last getNextEntry returned null, so the stream is already past the final entry;
			// closing it also closes the stream passed in.
			zipInputStream.closeEntry();

			zipInputStream.close();

		} catch (NullPointerException e) {
			System.out.println("zipFileName-null exception: ");
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("zipFileName-exception: ");
			e.printStackTrace();
		}
	}
}
