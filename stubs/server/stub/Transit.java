// Part of the stand-in server: lines and timetables (action.asp Hatlar, Hat, HatDuraklari,
// HatSaatleri, DuraklardanGecisSaatleri; service.asp HatOtobusler) and the geometry of a line that
// the vehicle pages share: its stops with metres along it, where a vehicle is, when it reaches a stop.
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Transit {

	static void Register(StubServer stub) {
		Data data = stub.data;
		stub.Add("action.asp", "Hatlar", request -> Json.Reply(Core.Status(), Lines(data)));
		stub.Add("action.asp", "Hat", request -> Json.Reply(Core.Status(), Hat(data, request)));
		stub.Add("action.asp", "HatDuraklari", request -> Json.Reply(Core.Status(), HatDuraklari(data, request.getOrDefault("HAT", ""))));
		stub.Add("action.asp", "HatSaatleri", request -> Json.Reply(Core.Status(), HatSaatleri(data, request.getOrDefault("HAT", ""), request.getOrDefault("TUR", ""))));
		stub.Add("action.asp", "DuraklardanGecisSaatleri", request -> Json.Reply(Core.Status(), GecisSaatleri(data, request)));
		stub.Add("service.asp", "HatOtobusler", request -> Json.Reply(Core.Status(), HatOtobusler(data, request.getOrDefault("HAT", ""), request.getOrDefault("DURAK", ""))));
	}

	private static final String[] LINE = { "id", "tur", "kod", "kisa_kod", "ad", "kisa_ad", "detay" };

	private static Map<String, String> Pick(Map<String, String> row, String... keys) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String key : keys) {
			map.put(key, row.getOrDefault(key, ""));
		}
		return map;
	}

	static List<Map<String, String>> Lines(Data data) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> line : data.Table("lines")) {
			list.add(Pick(line, LINE));
		}
		return list;
	}

	/** The line by kod, else by kisa_kod. */
	static List<Map<String, String>> Hat(Data data, Map<String, String> request) {
		Map<String, String> line = data.Find("lines", "kod", request.getOrDefault("KOD", ""));
		if (line == null) {
			line = data.Find("lines", "kisa_kod", request.getOrDefault("KISA_KOD", "").trim());
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (line != null) {
			list.add(Pick(line, "kod", "kisa_kod", "ad", "tur"));
		}
		return list;
	}

	// * Geometry: public for the other vehicle pages *****************************************

	/** The line with that kod, or null. */
	public static Map<String, String> Line(Data data, String kod) {
		return data.Find("lines", "kod", kod);
	}

	/** The line's stops in order: copies of the stop rows with "sira" (from 1) and "metre" along the line. */
	public static List<Map<String, String>> Stops(Data data, String hatKod) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> line = Line(data, hatKod);
		if (line == null) {
			return list;
		}
		double metre = 0;
		Map<String, String> last = null;
		for (String kod : line.get("duraklar").trim().split("\\s+")) {
			Map<String, String> stop = new LinkedHashMap<String, String>(data.Find("stops", "kod", kod));
			if (last != null) {
				metre += Data.Distance(last, Double.parseDouble(stop.get("lat")), Double.parseDouble(stop.get("lng")));
			}
			stop.put("sira", String.valueOf(list.size() + 1));
			stop.put("metre", String.valueOf(Math.round(metre)));
			list.add(stop);
			last = stop;
		}
		return list;
	}

	/**
	 * Where a vehicle is: lat, lng, "sira" = the last stop it passed (from 1), "sonraki" = the stop
	 * it goes to (equal to sira at the end of the line), "aci" = heading in degrees (0 north,
	 * clockwise) and "yon" = that heading in eight sectors "0".."7".
	 */
	public static Map<String, String> Position(Data data, Map<String, String> vehicle) {
		List<Map<String, String>> stops = Stops(data, vehicle.get("hat"));
		double metre = Double.parseDouble(vehicle.get("metre"));
		int i = 0;
		while (i < stops.size() - 2 && Metre(stops.get(i + 1)) <= metre) {
			i++;
		}
		Map<String, String> a = stops.get(i);
		Map<String, String> b = stops.get(Math.min(i + 1, stops.size() - 1));
		double length = Metre(b) - Metre(a);
		double f = length <= 0 ? 0 : Math.max(0, Math.min(1, (metre - Metre(a)) / length));
		double lat1 = Double.parseDouble(a.get("lat")), lng1 = Double.parseDouble(a.get("lng"));
		double lat2 = Double.parseDouble(b.get("lat")), lng2 = Double.parseDouble(b.get("lng"));
		double aci = (Math.toDegrees(Math.atan2((lng2 - lng1) * Math.cos(Math.toRadians(lat1)), lat2 - lat1)) + 360) % 360;
		boolean end = f >= 1;
		Map<String, String> position = new LinkedHashMap<String, String>();
		position.put("lat", String.format(java.util.Locale.US, "%.6f", lat1 + (lat2 - lat1) * f));
		position.put("lng", String.format(java.util.Locale.US, "%.6f", lng1 + (lng2 - lng1) * f));
		position.put("sira", end ? b.get("sira") : a.get("sira"));
		position.put("sonraki", b.get("sira"));
		position.put("aci", String.valueOf(Math.round(aci)));
		position.put("yon", String.valueOf(Math.round(aci / 45) % 8));
		return position;
	}

	/** Seconds until the vehicle reaches the stop along its line, or -1 when it has passed it or the line has no such stop. */
	public static int Seconds(Data data, Map<String, String> vehicle, String durakKod) {
		double metre = Double.parseDouble(vehicle.get("metre"));
		for (Map<String, String> stop : Stops(data, vehicle.get("hat"))) {
			if (stop.get("kod").equals(durakKod) && Metre(stop) >= metre) {
				return (int) Math.round((Metre(stop) - metre) / (Speed(data, vehicle) / 3.6));
			}
		}
		return -1;
	}

	/** The vehicle's speed in km/h, or its line's mean speed when it stands. */
	public static double Speed(Data data, Map<String, String> vehicle) {
		double hiz = Double.parseDouble(vehicle.get("hiz"));
		return hiz > 0 ? hiz : Double.parseDouble(Line(data, vehicle.get("hat")).get("hiz"));
	}

	/** Arrival text for a number of seconds. */
	public static String Sure(int seconds) {
		return seconds < 60 ? "Yaklaşıyor" : ((seconds + 59) / 60) + " dk";
	}

	private static double Metre(Map<String, String> stop) {
		return Double.parseDouble(stop.get("metre"));
	}

	// * Pages ********************************************************************************

	static List<Map<String, String>> HatDuraklari(Data data, String hat) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> stop : Stops(data, hat)) {
			Map<String, String> row = Pick(stop, "sira", "kod", "ad", "detay");
			row.put("konum", stop.get("ilce"));
			row.putAll(Pick(stop, "lat", "lng"));
			list.add(row);
		}
		return list;
	}

	/** Departure minutes of the day for a line and day type, in order. */
	static List<Integer> Departures(Data data, String hat, String tur) {
		List<Integer> list = new ArrayList<Integer>();
		for (Map<String, String> row : data.Table("times")) {
			if (row.get("hat").equals(hat) && row.get("tur").equals(tur)) {
				for (String time : row.get("kalkis").trim().split("\\s+")) {
					list.add(Minutes(time));
				}
			}
		}
		list.sort(null);
		return list;
	}

	/** "HH:mm" or "HH" as minutes of the day. */
	static int Minutes(String time) {
		String[] part = time.trim().split(":");
		return Integer.parseInt(part[0]) * 60 + (part.length > 1 ? Integer.parseInt(part[1]) : 0);
	}

	static String Time(int minutes) {
		return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
	}

	/** Departures grouped by hour: saat "HH", dakika "mm mm ...", detail the number of trips. */
	static List<Map<String, String>> HatSaatleri(Data data, String hat, String tur) {
		Map<Integer, List<String>> hours = new TreeMap<Integer, List<String>>();
		for (int minutes : Departures(data, hat, tur)) {
			hours.computeIfAbsent(minutes / 60, k -> new ArrayList<String>()).add(String.format("%02d", minutes % 60));
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map.Entry<Integer, List<String>> hour : hours.entrySet()) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("saat", String.format("%02d", hour.getKey()));
			row.put("dakika", String.join(" ", hour.getValue()));
			row.put("detail", hour.getValue().size() + " sefer");
			list.add(row);
		}
		return list;
	}

	/** The line's stops with the times the first (up to) four departures at or after SAAT pass them. */
	static List<Map<String, String>> GecisSaatleri(Data data, Map<String, String> request) {
		String hat = request.getOrDefault("HAT", "");
		String saat = request.getOrDefault("SAAT", "");
		int from = saat.isBlank() ? 0 : Minutes(saat);
		List<Integer> departures = new ArrayList<Integer>();
		for (int minutes : Departures(data, hat, request.getOrDefault("TUR", ""))) {
			if (minutes >= from && departures.size() < 4) {
				departures.add(minutes);
			}
		}
		Map<String, String> line = Line(data, hat);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> stop : Stops(data, hat)) {
			List<String> times = new ArrayList<String>();
			for (int minutes : departures) {
				times.add(Time(minutes + (int) Math.round(Metre(stop) / (Double.parseDouble(line.get("hiz")) / 0.06))));
			}
			Map<String, String> row = Pick(stop, "sira", "kod", "ad", "detay");
			row.put("saat", String.join("  ", times));
			row.put("id", stop.get("kod"));
			row.put("konum", stop.get("ilce"));
			row.putAll(Pick(stop, "lat", "lng"));
			list.add(row);
		}
		return list;
	}

	/** The line's vehicles; sure is the arrival at DURAK while the vehicle has not passed it, else at its next stop. */
	static List<Map<String, String>> HatOtobusler(Data data, String hat, String durak) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> stops = Stops(data, hat);
		for (Map<String, String> vehicle : data.Table("vehicles")) {
			if (!vehicle.get("hat").equals(hat)) {
				continue;
			}
			Map<String, String> position = Position(data, vehicle);
			Map<String, String> next = stops.get(Integer.parseInt(position.get("sonraki")) - 1);
			int seconds = Seconds(data, vehicle, durak);
			Map<String, String> target = seconds >= 0 ? data.Find("stops", "kod", durak) : next;
			if (seconds < 0) {
				seconds = Seconds(data, vehicle, next.get("kod"));
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("arac", vehicle.get("arac"));
			row.put("sure", seconds < 0 ? "-" : Sure(seconds));
			row.put("plaka", vehicle.get("plaka"));
			row.put("hiz", vehicle.get("hiz") + " km/s");
			row.put("doluluk", vehicle.get("doluluk"));
			row.put("durak", " ( " + position.get("sira") + "/" + stops.size() + " )");
			row.put("konum", next.get("ad") + " - " + next.get("ilce"));
			row.put("detay", target == next ? "" : target.get("ad"));
			list.add(row);
		}
		return list;
	}
}
