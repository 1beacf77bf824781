// Part of the stand-in server: the city's data, loaded from the plain file city.txt, and the
// helpers every page uses to answer from it.
package stub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Data {

	/** Each "[name]" section of the file: its first line names the columns, "|" separates them. */
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	static Data Load() throws Exception {
		Data data = new Data();
		BufferedReader reader = new BufferedReader(new InputStreamReader(Data.class.getResourceAsStream("/city.txt"), StandardCharsets.UTF_8));
		List<Map<String, String>> table = null;
		String[] columns = null;
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				table = new ArrayList<Map<String, String>>();
				data.tables.put(line.substring(1, line.indexOf(']')), table);
				columns = null;
			} else if (columns == null) {
				columns = line.split("\\|", -1);
			} else {
				String[] cells = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int d = 0; d < columns.length; d++) {
					row.put(columns[d], d < cells.length ? cells[d].trim() : "");
				}
				table.add(row);
			}
		}
		reader.close();
		return data;
	}

	/** The rows of a section; tests may change them. */
	public synchronized List<Map<String, String>> Table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>());
	}

	/** The first row of a section whose column has that value, or null. */
	public Map<String, String> Find(String table, String column, String value) {
		for (Map<String, String> row : Table(table)) {
			if (row.get(column).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** A value of the "settings" section. */
	public String Setting(String name) {
		Map<String, String> row = Find("settings", "ad", name);
		return row == null ? "" : row.get("deger");
	}

	public void Set(String name, String value) {
		Find("settings", "ad", name).put("deger", value);
	}

	/** Lower case without Turkish letters, for matching words as a person types them. */
	public static String Fold(String s) {
		return s.replace("I", "ı").replace("İ", "i").toLowerCase(new Locale("tr")).replace('ı', 'i').replace('ş', 's').replace('ğ', 'g').replace('ü', 'u').replace('ö', 'o').replace('ç', 'c');
	}

	/** True when every word of the query stands in the text. */
	public static boolean Matches(String text, String query) {
		String folded = Fold(text);
		for (String word : Fold(query).split("[\\s+]+")) {
			if (!word.isEmpty() && !folded.contains(word)) {
				return false;
			}
		}
		return true;
	}

	/** Metres between two points. */
	public static double Distance(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static double Distance(Map<String, String> row, double lat, double lng) {
		return Distance(Double.parseDouble(row.get("lat")), Double.parseDouble(row.get("lng")), lat, lng);
	}
}
