// Part of the stand-in server: traffic cameras and their images, and the two third-party APIs the
// app calls by absolute URL (Foursquare venue search, Google Directions), answered from city.txt.
package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class Places {

	static void Register(StubServer stub) {
		Data data = stub.data;
		stub.Add("action.asp", "Kameralar", request -> Json.Reply(Core.Status(), Kameralar(stub)));
		stub.Add("/kamera/resim.asp", null, Places::Resim);
		// The reply holds only response.venues, with no meta object, and parameters such as
		// client_id or v are never read, unlike the Foursquare v2 venue search, which checks them
		// and sends meta with a code.
		stub.Add("/v2/venues/search", null, request -> StubServer.Reply.Json(Json.Write(Map.of("response", Map.of("venues", Venues(data, request))))));
		stub.Add("/maps/api/directions/json", null, request -> StubServer.Reply.Json(Json.Write(Direction(data, request))));
	}

	/** The cameras in their order, each with a link to its image at 480 x 360. */
	static List<Map<String, String>> Kameralar(StubServer stub) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : stub.data.Table("cameras")) {
			Map<String, String> camera = new LinkedHashMap<String, String>(row);
			camera.put("link", stub.Url() + "/kamera/resim.asp?id=" + row.get("id") + "&w=480&h=360");
			list.add(camera);
		}
		list.sort(Comparator.comparingInt(row -> Integer.parseInt(row.get("sira"))));
		return list;
	}

	/**
	 * The camera's picture at the asked size: its own colour and a white disc. It goes out as
	 * application/octet-stream: for image/* types the desktop JVM's URL.getContent() gives an
	 * image producer, where Android (and Kamera) gets the stream.
	 */
	static StubServer.Reply Resim(Map<String, String> request) throws Exception {
		int w = Math.max(1, Math.min(4000, Integer.parseInt(request.getOrDefault("w", "480"))));
		int h = Math.max(1, Math.min(4000, Integer.parseInt(request.getOrDefault("h", "360"))));
		int id = Integer.parseInt(request.getOrDefault("id", "0"));
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(id * 0.13f % 1, 0.6f, 0.7f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		int r = Math.min(w, h) / 4;
		g.fillOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new StubServer.Reply(200, "application/octet-stream", out.toByteArray());
	}

	/** Venues within the radius of ll whose name or address holds the query words, nearest first. */
	static List<Map<String, Object>> Venues(Data data, Map<String, String> request) {
		String[] ll = request.getOrDefault("ll", "0,0").split(",");
		double lat = Double.parseDouble(ll[0]);
		double lng = Double.parseDouble(ll[1]);
		double radius = Double.parseDouble(request.getOrDefault("radius", "100000"));
		List<String> categories = Arrays.asList(request.getOrDefault("categoryId", "").split(","));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		data.Table("venues").stream()
				.filter(row -> Data.Distance(row, lat, lng) <= radius && Data.Matches(row.get("ad") + " " + row.get("adres"), request.getOrDefault("query", ""))
						&& (categories.get(0).isEmpty() || categories.contains(row.get("kategori"))))
				.sorted(Comparator.comparingDouble(row -> Data.Distance(row, lat, lng)))
				.limit(Long.parseLong(request.getOrDefault("limit", "50")))
				.forEach(row -> {
					Map<String, Object> location = new LinkedHashMap<String, Object>();
					if (!row.get("adres").isEmpty()) {
						location.put("address", row.get("adres"));
					}
					location.put("lat", Double.parseDouble(row.get("lat")));
					location.put("lng", Double.parseDouble(row.get("lng")));
					Map<String, Object> venue = new LinkedHashMap<String, Object>();
					venue.put("name", row.get("ad"));
					venue.put("location", location);
					// Each venue gets only a name, a location and bare category ids, where the
					// Foursquare API also gives each venue and category its own id and name.
					venue.put("categories", List.of(Map.of("id", row.get("kategori"))));
					list.add(venue);
				});
		return list;
	}

	/**
	 * One route with one leg from origin to destination ("lat,lng"): along the meridian to the
	 * destination's latitude, then along the parallel, at 30 km/h. Turkish texts for language=tr.
	 */
	static Map<String, Object> Direction(Data data, Map<String, String> request) {
		boolean tr = request.getOrDefault("language", "").equals("tr");
		// A missing origin or destination throws here, where the Google Directions API answers
		// with the status INVALID_REQUEST.
		double[] from = Point(request.get("origin"));
		double[] to = Point(request.get("destination"));
		double[][] points = { from, { to[0], from[1] }, to };
		List<Object> steps = new ArrayList<Object>();
		double total = 0;
		for (int d = 0; d < 2; d++) {
			double metres = Data.Distance(points[d][0], points[d][1], points[d + 1][0], points[d + 1][1]);
			total += metres;
			String way = d == 0 ? (to[0] >= from[0] ? (tr ? "kuzey" : "north") : (tr ? "güney" : "south")) : (to[1] >= from[1] ? (tr ? "doğu" : "east") : (tr ? "batı" : "west"));
			String text = tr ? "<b>" + way + "</b> yönüne ilerleyin" : "Head <b>" + way + "</b>";
			if (d == 1) {
				text += "<div>" + (tr ? "Varış: " : "Arrive at: ") + Nearest(data, to).get("adres") + "</div>";
			}
			Map<String, Object> step = new LinkedHashMap<String, Object>();
			step.put("html_instructions", text);
			// Distances and durations carry only text, where the Google Directions API also gives
			// each of them a numeric value field.
			step.put("distance", Map.of("text", Metres(metres, tr)));
			step.put("duration", Map.of("text", Minutes(metres, tr)));
			step.put("start_location", Location(points[d]));
			steps.add(step);
		}
		Map<String, Object> leg = new LinkedHashMap<String, Object>();
		leg.put("distance", Map.of("text", Metres(total, tr)));
		leg.put("duration", Map.of("text", Minutes(total, tr)));
		leg.put("start_location", Location(from));
		leg.put("end_location", Location(to));
		leg.put("start_address", Address(Nearest(data, from)));
		leg.put("end_address", Address(Nearest(data, to)));
		leg.put("steps", steps);
		Map<String, Object> route = new LinkedHashMap<String, Object>();
		route.put("legs", List.of(leg));
		route.put("overview_polyline", Map.of("points", Encode(points)));
		// The reply has no top-level status field, which the Google Directions API always sends,
		// and travel mode and key are ignored.
		return Map.of("routes", List.of(route));
	}

	static double[] Point(String text) {
		String[] p = text.split(",");
		return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
	}

	static Map<String, Object> Location(double[] p) {
		Map<String, Object> location = new LinkedHashMap<String, Object>();
		location.put("lat", p[0]);
		location.put("lng", p[1]);
		return location;
	}

	static Map<String, String> Nearest(Data data, double[] p) {
		return data.Table("places").stream().min(Comparator.comparingDouble(row -> Data.Distance(row, p[0], p[1]))).get();
	}

	static String Address(Map<String, String> place) {
		return place.get("adres") + ", " + place.get("ilce") + "/Ankara, Türkiye";
	}

	static String Metres(double metres, boolean tr) {
		return metres < 1000 ? Math.round(metres) + " m" : String.format(tr ? new Locale("tr") : Locale.US, "%.1f km", metres / 1000);
	}

	static String Minutes(double metres, boolean tr) {
		return Math.max(1, Math.round(metres / 500)) + (tr ? " dk" : " mins");
	}

	/** The points in the encoded polyline format: deltas of 1e-5 degrees, 5 bits a character. */
	static String Encode(double[][] points) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			for (long delta : new long[] { lat - lastLat, lng - lastLng }) {
				long v = delta < 0 ? ~(delta << 1) : delta << 1;
				while (v >= 0x20) {
					sb.append((char) ((0x20 | (v & 0x1f)) + 63));
					v >>= 5;
				}
				sb.append((char) (v + 63));
			}
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}
}
