// Part of the stand-in server: the start handshake (connect.asp), the address server (geo) and
// islem.asp.
package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Core {

	static void Register(StubServer stub) {
		Data data = stub.data;
		stub.Add("connect.asp", "Connect", request -> Connect(stub, request));
		stub.Add("/adr/geo.asp", null, request -> Json.Reply(Status(), Geo(data, request.getOrDefault("query", ""))));
		stub.Add("islem.asp", "Islem", request -> Json.Reply(Status(), new ArrayList<Map<String, String>>()));
	}

	/** A status row that says the request was answered. */
	public static Map<String, String> Status() {
		Map<String, String> status = new LinkedHashMap<String, String>();
		status.put("status", "TRUE");
		status.put("message", "");
		return status;
	}

	/** A status row that refuses the request with a message. */
	public static Map<String, String> Refuse(String message) {
		Map<String, String> status = Status();
		status.put("status", "FALSE");
		status.put("message", message);
		return status;
	}

	private static synchronized StubServer.Reply Connect(StubServer stub, Map<String, String> request) {
		Data data = stub.data;
		List<Map<String, String>> users = data.Table("users");
		Map<String, String> user = data.Find("users", "userid", request.getOrDefault("UID", ""));
		if (user == null) {
			user = new LinkedHashMap<String, String>();
			for (String key : new String[] { "ad", "soyad", "telefon", "eposta", "favorihat", "favoridurak", "favoripanel" }) {
				user.put(key, "");
			}
			int id = 1000;
			for (Map<String, String> row : users) {
				id = Math.max(id, Integer.parseInt(row.get("userid")));
			}
			user.put("userid", String.valueOf(id + 1));
			users.add(user);
		}
		Map<String, String> status = Status();
		status.put("message", data.Setting("message"));
		status.put("servis", data.Setting("servis"));
		status.put("update", data.Setting("update"));
		status.put("server", stub.Host());
		status.put("ankarakart", stub.Url() + "/ankarakart/yukle.asp?CardNumber=");
		status.put("geoserver", stub.Url() + "/adr/geo.asp?query=");
		status.putAll(user);
		return Json.Reply(status, new ArrayList<Map<String, String>>());
	}

	/** "lat,lng" gives the nearest place; words give the places that hold them all. */
	static List<Map<String, String>> Geo(Data data, String query) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] point = query.split(",");
		if (query.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
			double lat = Double.parseDouble(point[0].trim());
			double lng = Double.parseDouble(point[1].trim());
			data.Table("places").stream().min(Comparator.comparingDouble(row -> Data.Distance(row, lat, lng))).ifPresent(list::add);
		} else if (!query.isBlank()) {
			for (Map<String, String> row : data.Table("places")) {
				if (Data.Matches(row.get("adres") + " " + row.get("ilce"), query)) {
					list.add(row);
				}
			}
		}
		return list;
	}
}
