// Part of the stand-in server: complaints (a user's list, one complaint, topic/unit lists, sending).
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Complaints {

	static final String[] LIST = { "id", "sid", "konu", "konu_diger", "birim", "sorun", "tarih", "cevap_veren" };
	static final String[] REQUIRED = { "UID", "KONU", "BIRIM", "SORUN", "AD", "SOYAD", "TELEFON", "EPOSTA" };

	static void Register(StubServer stub) {
		Data data = stub.data;
		stub.Add("action.asp", "Sorunlar", request -> Json.Reply(Core.Status(), Sorunlar(data, request.getOrDefault("UID", ""))));
		stub.Add("action.asp", "Sorun", request -> Json.Reply(Core.Status(), Sorun(data, request.getOrDefault("ID", ""))));
		stub.Add("action.asp", "SorunBilgileri", request -> Json.Reply(Core.Status(), data.Table("topics")));
		stub.Add("action.asp", "SorunBildir", request -> SorunBildir(data, request));
	}

	static long Time(Map<String, String> row) {
		try {
			return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(row.get("tarih")).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** That user's complaints, newest first. */
	static List<Map<String, String>> Sorunlar(Data data, String uid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : data.Table("complaints")) {
			if (row.get("uid").equals(uid)) {
				Map<String, String> item = new LinkedHashMap<String, String>();
				for (String key : LIST) {
					item.put(key, row.get(key));
				}
				list.add(item);
			}
		}
		list.sort(Comparator.comparingLong(Complaints::Time).thenComparingInt(row -> Integer.parseInt(row.get("id"))).reversed());
		return list;
	}

	static List<Map<String, String>> Sorun(Data data, String id) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> row = data.Find("complaints", "id", id);
		if (row != null) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			for (String key : LIST) {
				item.put(key, row.get(key));
			}
			item.put("cevap", row.get("cevap"));
			list.add(item);
		}
		return list;
	}

	/** Stores a new complaint (a reply when SID names one); refuses an empty required field. */
	static synchronized StubServer.Reply SorunBildir(Data data, Map<String, String> request) {
		for (String key : REQUIRED) {
			if (request.getOrDefault(key, "").isBlank()) {
				return Json.Reply(Core.Refuse("Zorunlu alan boş: " + key), new ArrayList<Map<String, String>>());
			}
		}
		List<Map<String, String>> complaints = data.Table("complaints");
		int id = 0;
		for (Map<String, String> row : complaints) {
			id = Math.max(id, Integer.parseInt(row.get("id")));
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("id", String.valueOf(id + 1));
		for (String key : new String[] { "uid", "sid", "konu", "konu_diger", "birim", "sorun", "ad", "soyad", "telefon", "eposta" }) {
			row.put(key, request.getOrDefault(key.toUpperCase(java.util.Locale.ENGLISH), "").trim());
		}
		row.put("tarih", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()));
		row.put("cevap", "");
		row.put("cevap_veren", "");
		complaints.add(row);
		Map<String, String> status = Core.Status();
		status.put("id", row.get("id"));
		return Json.Reply(status, new ArrayList<Map<String, String>>());
	}
}
