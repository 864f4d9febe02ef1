/*
 * Registers itself with Robolectric under the media authority, keeps the folder given to serve and
 * rebuilds every row from the files on each query, so nothing is cached between calls. serve also
 * gives Robolectric's media player the duration of every readable file. openFile answers album-art
 * URIs by matching a song's album id to the URI's last segment. writeWav produces test files in
 * the shape readWav parses, and insert only checks that the given path is an existing file.
 */
package com.prisario.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Android's media store provider (authority "media") and media player, which are the
 * host's part and missing under Robolectric. It serves the audio files under one folder: each row is
 * built from the file itself (WAV: RIFF header and LIST/INFO tags; MP3: ID3v2 tags and the first
 * frame's bit rate), and the media player is told each file's duration so that it can open them.
 * An album's art is the picture in its songs' folder (folder.jpg, cover.jpg or albumart.jpg).
 */
public class FolderMediaStore extends ContentProvider {

	/**
	 * The projection used when a query passes null. Each name is also a key of the map built by
	 * readRow.
	 */
	private static final String[] COLUMNS = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.GENRE, MediaStore.Audio.Media.YEAR,
			MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
			MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.IS_MUSIC,
			MediaStore.Audio.Media.MIME_TYPE };

	/**
	 * Set by serve after the provider is created. While it is null, collect finds nothing, so
	 * queries are empty and openFile always throws.
	 */
	private File folder;

	/**
	 * Registers a media store that serves the audio files found under folder (none when it is
	 * missing).
	 */
	public static FolderMediaStore serve(File folder) {
		ProviderInfo info = new ProviderInfo();
		// Registering under MediaStore.AUTHORITY routes content resolver calls for media URIs to
		// this provider.
		info.authority = MediaStore.AUTHORITY;
		FolderMediaStore store = Robolectric.buildContentProvider(FolderMediaStore.class).create(info).get();
		store.folder = folder;
		List<File> files = new ArrayList<File>();
		collect(folder, files);
		for (File file : files) {
			Map<String, Object> row = readRow(file, 0);
			if (row != null) {
				// Robolectric's media player only accepts data sources with registered media info.
				// This gives each file its parsed duration and a preparation delay of 0.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
						new ShadowMediaPlayer.MediaInfo(((Long) row.get(MediaStore.Audio.Media.DURATION)).intValue(), 0));
			}
		}
		return store;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		// The folder is scanned anew on each query, so files written after serve show up. The uri,
		// selection, arguments and sort order are not used.
		List<File> files = new ArrayList<File>();
		collect(folder, files);
		for (int i = 0; i < files.size(); i++) {
			// _ID is the 1-based position in the sorted file list, and skipped files still use up
			// a number: with a.txt and b.wav, b.wav gets 2.
			Map<String, Object> row = readRow(files.get(i), i + 1);
			if (row == null) {
				continue;
			}
			Object[] values = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				// Columns the row map lacks come back as null.
				values[c] = row.get(columns[c]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	/**
	 * Opens an album-art URI (content://media/external/audio/albumart/&lt;album id&gt;) as the picture
	 * in the folder of a song of that album; none is not found, as on the host.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		List<File> files = new ArrayList<File>();
		// Only URIs with an albumart segment scan the folder. Any other URI leaves the list empty
		// and ends in FileNotFoundException.
		if (uri.getPathSegments().contains("albumart")) {
			collect(folder, files);
		}
		for (File file : files) {
			for (String name : new String[] { "folder.jpg", "cover.jpg", "albumart.jpg" }) {
				File picture = new File(file.getParentFile(), name);
				// the song is read only where its folder holds a picture
				if (picture.isFile()) {
					Map<String, Object> row = readRow(file, 0);
					if (row != null && uri.getLastPathSegment().equals(String.valueOf(row.get(MediaStore.Audio.Media.ALBUM_ID)))) {
						return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
					}
					// Only the first picture name found in a song's folder is used; on an album
					// mismatch the search moves to the next song.
					break;
				}
			}
		}
		throw new FileNotFoundException(uri.toString());
	}

	private static void collect(File dir, List<File> files) {
		// listFiles returns null for a missing path or a plain file, and both count as an empty
		// folder.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		// Sorting keeps the file order, and so the ids, the same from scan to scan.
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, files);
			} else {
				files.add(child);
			}
		}
	}

	/**
	 * Returns null for names not ending in .wav or .mp3, for files that cannot be read or parsed,
	 * and when no duration is found.
	 */
	private static Map<String, Object> readRow(File file, int id) {
		Map<String, String> tags = new HashMap<String, String>();
		long duration;
		String mime;
		try {
			byte[] data = readAll(file);
			String name = file.getName().toLowerCase();
			if (name.endsWith(".wav")) {
				duration = readWav(data, tags);
				mime = "audio/x-wav";
			} else if (name.endsWith(".mp3")) {
				duration = readMp3(data, tags);
				mime = "audio/mpeg";
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		if (duration < 0) {
			return null;
		}
		String album = tags.get("album");
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(MediaStore.Audio.Media._ID, id);
		row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
		row.put(MediaStore.Audio.Media.TITLE, tags.containsKey("title") ? tags.get("title")
				: file.getName().replaceFirst("\\.[^.]*$", ""));
		row.put(MediaStore.Audio.Media.ARTIST, tags.get("artist"));
		row.put(MediaStore.Audio.Media.ALBUM, album);
		// Derived from the album name, so songs of one album share an id: the sign bit is masked
		// off, the result is taken modulo 100000, then 1 is added, giving 1 to 100000. A song with
		// no album gets 0.
		row.put(MediaStore.Audio.Media.ALBUM_ID, album == null ? 0 : (album.hashCode() & 0x7fffffff) % 100000 + 1);
		row.put(MediaStore.Audio.Media.GENRE, tags.get("genre"));
		row.put(MediaStore.Audio.Media.YEAR, toInt(tags.get("year")));
		row.put(MediaStore.Audio.Media.TRACK, toInt(tags.get("track")));
		row.put(MediaStore.Audio.Media.DURATION, duration);
		row.put(MediaStore.Audio.Media.SIZE, file.length());
		// Both dates are in seconds, from the file's modified time.
		row.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
		row.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
		row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		row.put(MediaStore.Audio.Media.MIME_TYPE, mime);
		return row;
	}

	private static int toInt(String value) {
		try {
			// Everything from the first non-digit on is cut: "3/12" gives 3 and "2004-05-01" gives
			// 2004. A value starting with a non-digit becomes "", which fails to parse and gives
			// 0.
			return value == null ? 0 : Integer.parseInt(value.replaceAll("[^0-9].*$", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static byte[] readAll(File file) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			byte[] data = new byte[(int) in.length()];
			in.readFully(data);
			return data;
		} finally {
			in.close();
		}
	}

	/**
	 * Duration in ms from the fmt and data chunks; tags from the LIST/INFO chunk.
	 */
	private static long readWav(byte[] data, Map<String, String> tags) {
		// RIFF stores its sizes and fields little-endian.
		ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		if (data.length < 12 || !"RIFF".equals(ascii(data, 0, 4)) || !"WAVE".equals(ascii(data, 8, 4))) {
			return -1;
		}
		// A dataSize of -1 marks that no data chunk has been seen yet.
		long byteRate = 0, dataSize = -1;
		int pos = 12;
		// Each chunk is a 4-byte id, a 4-byte size, then the body.
		while (pos + 8 <= data.length) {
			String id = ascii(data, pos, 4);
			int size = buf.getInt(pos + 4);
			int body = pos + 8;
			if ("fmt ".equals(id)) {
				// In the fmt body, the byte rate follows the 2-byte format tag, 2-byte channel
				// count and 4-byte sample rate.
				byteRate = buf.getInt(body + 8) & 0xffffffffL;
			} else if ("data".equals(id)) {
				dataSize = size & 0xffffffffL;
			} else if ("LIST".equals(id) && "INFO".equals(ascii(data, body, 4))) {
				int p = body + 4;
				// INFO sub-chunks are read only up to the end of the LIST body.
				while (p + 8 <= body + size) {
					String key = ascii(data, p, 4);
					int len = buf.getInt(p + 4);
					String value = new String(data, p + 8, len, StandardCharsets.UTF_8).replace("\0", "");
					String tag = key.equals("INAM") ? "title" : key.equals("IART") ? "artist" : key.equals("IPRD") ? "album"
							: key.equals("IGNR") ? "genre" : key.equals("ICRD") ? "year" : key.equals("ITRK") ? "track" : null;
					if (tag != null) {
						tags.put(tag, value);
					}
					// Sub-chunks, like chunks, are padded to an even length.
					p += 8 + len + (len & 1);
				}
			}
			pos = body + size + (size & 1);
		}
		// Example: the 1000 ms file from writeWav has 8000 data bytes at 8000 bytes/s, so 8000 *
		// 1000 / 8000 = 1000 ms.
		return byteRate > 0 && dataSize >= 0 ? dataSize * 1000 / byteRate : -1;
	}

	/**
	 * Indexed by the frame header's 4-bit bit-rate field, in kbit/s, so bits divided by an entry
	 * give milliseconds.
	 */
	private static final int[] MP3_BITRATES = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };

	/**
	 * Tags from an ID3v2 header; duration from the audio size and the first MPEG-1 layer III frame's
	 * bit rate.
	 */
	private static long readMp3(byte[] data, Map<String, String> tags) {
		int audioStart = 0;
		if (data.length >= 10 && "ID3".equals(ascii(data, 0, 3))) {
			int version = data[3];
			// The tag size excludes the 10-byte header, so audio starts right after the tag.
			int tagSize = syncsafe(data, 6);
			audioStart = 10 + tagSize;
			int p = 10;
			// A zero byte where a frame id should be marks padding, which ends the frame walk.
			while (p + 10 <= audioStart && data[p] != 0) {
				String id = ascii(data, p, 4);
				// ID3v2.4 frame sizes are syncsafe; v2.3 sizes are plain big-endian, which is
				// ByteBuffer's default order.
				int size = version >= 4 ? syncsafe(data, p + 4) : ByteBuffer.wrap(data, p + 4, 4).getInt();
				String tag = id.equals("TIT2") ? "title" : id.equals("TPE1") ? "artist" : id.equals("TALB") ? "album"
						: id.equals("TCON") ? "genre" : id.equals("TYER") || id.equals("TDRC") ? "year"
						: id.equals("TRCK") ? "track" : null;
				if (tag != null && size > 1) {
					// The first body byte selects the encoding: 1 is UTF-16 with a byte-order
					// mark, 2 UTF-16BE, 3 UTF-8, anything else ISO-8859-1.
					int enc = data[p + 10];
					String value = new String(data, p + 11, size - 1, enc == 1 ? StandardCharsets.UTF_16
							: enc == 2 ? StandardCharsets.UTF_16BE : enc == 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
					tags.put(tag, value.replace("\0", ""));
				}
				// Each frame has a 10-byte header before its body.
				p += 10 + size;
			}
		}
		for (int p = audioStart; p + 4 <= data.length; p++) {
			// 0xFF then 0xFA or 0xFB is the sync for an MPEG-1 layer III frame; the mask ignores
			// the protection bit.
			if ((data[p] & 0xff) == 0xff && (data[p + 1] & 0xfe) == 0xfa) {
				int index = (data[p + 2] >> 4) & 0x0f;
				if (index > 0 && index < MP3_BITRATES.length) {
					// Every byte from this frame to the end counts as audio. Example: 160000 bytes
					// at 128 kbit/s give 1280000 / 128 = 10000 ms.
					return (data.length - p) * 8L / MP3_BITRATES[index];
				}
			}
		}
		// With no frame found the result is -1, and readRow drops the file.
		return -1;
	}

	private static int syncsafe(byte[] data, int pos) {
		// Four bytes carry 7 bits each: 00 00 02 01 gives 2 << 7 | 1 = 257.
		return (data[pos] & 0x7f) << 21 | (data[pos + 1] & 0x7f) << 14 | (data[pos + 2] & 0x7f) << 7 | (data[pos + 3] & 0x7f);
	}

	private static String ascii(byte[] data, int pos, int len) {
		// An empty string for a range past the end lets the callers' comparisons fail instead of
		// throwing.
		return pos + len <= data.length ? new String(data, pos, len, StandardCharsets.US_ASCII) : "";
	}

	/**
	 * Writes a short silent WAV file (8 kHz, 8-bit mono) with INFO tags: title, artist, album, genre.
	 */
	public static File writeWav(File file, int durationMs, String title, String artist, String album, String genre)
			throws IOException {
		// All tags together must fit in 1024 bytes, or put throws BufferOverflowException.
		ByteBuffer info = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		info.put("INFO".getBytes(StandardCharsets.US_ASCII));
		String[][] entries = { { "INAM", title }, { "IART", artist }, { "IPRD", album }, { "IGNR", genre } };
		for (String[] entry : entries) {
			if (entry[1] == null) {
				continue;
			}
			// Values are NUL-terminated UTF-8, and odd lengths get one pad byte so the next
			// sub-chunk starts even.
			byte[] value = (entry[1] + "\0").getBytes(StandardCharsets.UTF_8);
			info.put(entry[0].getBytes(StandardCharsets.US_ASCII)).putInt(value.length).put(value);
			if ((value.length & 1) == 1) {
				info.put((byte) 0);
			}
		}
		int infoSize = info.position();
		// At 8000 one-byte mono samples per second, each millisecond is 8 bytes.
		int samples = durationMs * 8;
		// 12 for the RIFF header, 24 for the fmt chunk, 8 for the LIST header, the INFO body, 8
		// for the data header, the samples, and one byte for padding.
		ByteBuffer out = ByteBuffer.allocate(12 + 24 + 8 + infoSize + 8 + samples + 1).order(ByteOrder.LITTLE_ENDIAN);
		out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(0).put("WAVE".getBytes(StandardCharsets.US_ASCII));
		// PCM format 1, one channel, 8000 Hz, 8000 bytes/s, 1-byte blocks, 8 bits per sample.
		out.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		out.put("LIST".getBytes(StandardCharsets.US_ASCII)).putInt(infoSize).put(info.array(), 0, infoSize);
		out.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
		for (int i = 0; i < samples; i++) {
			// For unsigned 8-bit PCM, 0x80 is the silent midpoint.
			out.put((byte) 0x80);
		}
		if ((samples & 1) == 1) {
			out.put((byte) 0);
		}
		// Fills in the RIFF size left as 0 above: all bytes after the id and size fields.
		out.putInt(4, out.position() - 8);
		file.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(file);
		try {
			// Only the bytes written so far go out, so the spare pad byte is dropped when the
			// sample count is even.
			stream.write(out.array(), 0, out.position());
		} finally {
			stream.close();
		}
		return file;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String path = values.getAsString(MediaStore.Audio.Media.DATA);
		// Nothing is stored, so later queries are unchanged. The returned id is the absolute value
		// of the path's hash code.
		return path != null && new File(path).isFile() ? Uri.withAppendedPath(uri, String.valueOf(Math.abs(path.hashCode())))
				: null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Like update, nothing is changed and 0 rows are reported.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
