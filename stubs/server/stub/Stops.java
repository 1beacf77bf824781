// Part of the stand-in server: stops (one, by words, near a point), the lines through a stop and
// the vehicles approaching it (service.asp Otobusler).
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Stops {

	static void Register(StubServer stub) {
		Data data = stub.data;
		stub.Add("action.asp", "Durak", request -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			Map<String, String> stop = data.Find("stops", "kod", request.getOrDefault("KOD", ""));
			if (stop != null) {
				rows.add(Stop(data, stop, "kod", "ad", "konum", "lat", "lng"));
			}
			return Json.Reply(Core.Status(), rows);
		});
		stub.Add("action.asp", "Duraklar", request -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			String query = request.getOrDefault("QUERY", "");
			for (Map<String, String> stop : data.Table("stops")) {
				if (!query.isBlank() && Data.Matches(stop.get("kod") + " " + stop.get("ad") + " " + stop.get("detay") + " " + stop.get("ilce"), query)) {
					rows.add(Stop(data, stop, "id", "kod", "ad", "detay", "konum", "lat", "lng"));
				}
			}
			return Json.Reply(Core.Status(), rows);
		});
		stub.Add("action.asp", "YakinDuraklar", request -> {
			double lat = Double.parseDouble(request.get("LAT"));
			double lng = Double.parseDouble(request.get("LNG"));
			double msf;
			try {
				msf = Double.parseDouble(request.get("MSF"));
			} catch (Exception e) {
				msf = 500;
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> stop : data.Table("stops")) {
				if (Data.Distance(stop, lat, lng) <= msf) {
					rows.add(stop);
				}
			}
			rows.sort(Comparator.comparingDouble(stop -> Data.Distance(stop, lat, lng)));
			rows.replaceAll(stop -> Stop(data, stop, "id", "kod", "ad", "detay", "hatlar", "konum", "lat", "lng"));
			return Json.Reply(Core.Status(), rows);
		});
		stub.Add("action.asp", "DuraktanGecenHatlar", request -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> line : Lines(data, request.getOrDefault("KOD", ""))) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (String key : new String[] { "id", "tur", "kod", "kisa_kod", "ad", "kisa_ad", "detay" }) {
					row.put(key, line.get(key));
				}
				rows.add(row);
			}
			return Json.Reply(Core.Status(), rows);
		});
		stub.Add("service.asp", "Otobusler", request -> Json.Reply(Core.Status(), Otobusler(data, request.getOrDefault("DURAK", ""))));
	}

	/**
	 * The vehicles of the lines through the stop that have not passed it, soonest first, then a
	 * "-" row (sure = an info text) for each of those lines with no vehicle coming.
	 */
	static List<Map<String, String>> Otobusler(Data data, String durak) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> none = new ArrayList<Map<String, String>>();
		for (Map<String, String> line : Lines(data, durak)) {
			List<Map<String, String>> stops = Transit.Stops(data, line.get("kod"));
			String secili = "";
			for (Map<String, String> stop : stops) {
				if (stop.get("kod").equals(durak)) {
					secili = stop.get("sira");
				}
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("arac_no", "-");
			row.put("hat_kod", line.get("kod"));
			row.put("hat_kisa_kod", line.get("kisa_kod"));
			row.put("hat_ad", line.get("ad"));
			row.put("sure", "Durağa yaklaşan araç yok");
			for (Map<String, String> vehicle : data.Table("vehicles")) {
				int seconds = vehicle.get("hat").equals(line.get("kod")) ? Transit.Seconds(data, vehicle, durak) : -1;
				if (seconds < 0) {
					continue;
				}
				Map<String, String> position = Transit.Position(data, vehicle);
				Map<String, String> next = stops.get(Integer.parseInt(position.get("sonraki")) - 1);
				Map<String, String> bus = new LinkedHashMap<String, String>(row);
				bus.put("arac_no", vehicle.get("arac"));
				bus.put("sure", Transit.Sure(seconds));
				bus.put("saniye", String.valueOf(seconds));
				bus.put("plaka_no", vehicle.get("plaka"));
				bus.put("hiz", vehicle.get("hiz") + " km/s");
				bus.put("doluluk", vehicle.get("doluluk"));
				bus.put("durak_sira_no", position.get("sira"));
				bus.put("secili_durak_sira_no", secili);
				bus.put("konum", next.get("ad") + " - " + next.get("ilce"));
				bus.put("detay", "");
				for (String key : new String[] { "aci", "yon", "lat", "lng" }) {
					bus.put(key, position.get(key));
				}
				rows.add(bus);
			}
			if (rows.stream().noneMatch(bus -> bus.get("hat_kod").equals(line.get("kod")))) {
				none.add(row);
			}
		}
		rows.sort(Comparator.comparingInt(bus -> Integer.parseInt(bus.get("saniye"))));
		rows.addAll(none);
		return rows;
	}

	/** The lines whose stops hold this stop code. */
	static List<Map<String, String>> Lines(Data data, String kod) {
		List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
		for (Map<String, String> line : data.Table("lines")) {
			if (Arrays.asList(line.get("duraklar").split(" ")).contains(kod)) {
				lines.add(line);
			}
		}
		return lines;
	}

	/** A stop row with the given fields: id is its place in the file, konum its district, hatlar its lines. */
	static Map<String, String> Stop(Data data, Map<String, String> stop, String... keys) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String key : keys) {
			if (key.equals("id")) {
				row.put(key, String.valueOf(data.Table("stops").indexOf(stop) + 1));
			} else if (key.equals("konum")) {
				row.put(key, stop.get("ilce"));
			} else if (key.equals("hatlar")) {
				List<String> codes = new ArrayList<String>();
				for (Map<String, String> line : Lines(data, stop.get("kod"))) {
					codes.add(line.get("kisa_kod"));
				}
				row.put(key, String.join(", ", codes));
			} else {
				row.put(key, stop.get(key));
			}
		}
		return row;
	}
}
