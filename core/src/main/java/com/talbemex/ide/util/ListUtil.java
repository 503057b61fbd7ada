package com.talbemex.ide.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ListUtil {

	private ListUtil() {
	}

	/**
	 * Splits the list into consecutive chunks of at most size elements; an empty list gives no
	 * chunk.
	 */
	public static <T> List<List<T>> split(List<T> list, int size) {
		List<List<T>> chunks = new ArrayList<List<T>>();
		// size must be positive; with zero and a non-empty list the loop never ends. For example,
		// 5 elements with size 2 give chunks of 2, 2 and 1. Each chunk is a copy, independent of
		// the source list.
		for (int i = 0; i < list.size(); i += size) {
			chunks.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return chunks;
	}

	/**
	 * Reads the stream as UTF-8 text into a modifiable list of its lines. The stream is not closed.
	 */
	public static List<String> inputStreamToStringList(InputStream inputStream) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
		String line;
		// readLine strips line terminators, and a trailing newline adds no empty last line.
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		return lines;
	}
}
