// Part of the stand-in server: route planning (action.asp NasilGiderim). Plans are computed from
// city.txt: the stops within YURUME metres of each end, the lines' ordered stops, speeds and
// departure times for the day type GUN, after the time SAAT.
package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Routes {

	static final String[] KEYS = { "id", "sira", "aktarma", "hat_id", "hat_no", "hat_kisa_ad", "hat_ad", "durak_sira_1", "durak_sira_2", "durak_no_1", "durak_no_2", "durak_adi_1", "durak_adi_2", "lat_1", "lng_1", "lat_2", "lng_2", "sure", "mesafe", "toplam_sure", "toplam_mesafe", "yurume_sure", "yurume_mesafe", "toplam_yurume_sure", "toplam_yurume_mesafe", "ozet_hat", "ozet_aktarma", "ozet_hatlar" };

	/** Walking speed in metres per second (5 km/h). */
	static final double YURUME_HIZI = 5 / 3.6;

	static void Register(StubServer stub) {
		stub.Add("action.asp", "NasilGiderim", request -> Json.Reply(Core.Status(), NasilGiderim(stub.data, request)));
	}

	/** One ride: a line (its stops from Transit.Stops) from its stop index "bin" to its stop index "in". */
	record Ride(Map<String, String> hat, List<Map<String, String>> stops, int bin, int in) {
		double Metre(int i) {
			return Double.parseDouble(stops.get(i).get("metre"));
		}
	}

	/** A plan's legs, and what it is sorted by. */
	static class Plan {
		List<Map<String, String>> legs = new ArrayList<Map<String, String>>();
		List<Ride> rides;
		double sure, yurume;
	}

	/**
	 * Leg rows of the plans (consecutive rows of one plan share "id"), then the summary rows (one
	 * per first line and kind: "[D]" direct, "[T]" one transfer allowed, "[1]" the first transfer
	 * when more are allowed). A walking leg has hat_id "0". On a ride leg toplam_sure/toplam_mesafe
	 * are the plan's ride totals up to that leg ("-1" from a line with no timetable for that day
	 * onwards); toplam_yurume_* are the plan's walking totals.
	 */
	static List<Map<String, String>> NasilGiderim(Data data, Map<String, String> request) {
		double[] bas = { Double.parseDouble(request.get("LAT1")), Double.parseDouble(request.get("LNG1")) };
		double[] son = { Double.parseDouble(request.get("LAT2")), Double.parseDouble(request.get("LNG2")) };
		String[] saat = request.get("SAAT").split(":");
		double zaman = Integer.parseInt(saat[0].trim()) * 3600 + Integer.parseInt(saat[1].trim()) * 60;
		int aktarma = Integer.parseInt(request.get("AKTARMA"));
		double yurume = Double.parseDouble(request.get("YURUME"));
		Map<String, Plan> plans = new LinkedHashMap<String, Plan>();
		List<Map<String, String>> lines = data.Table("lines");
		for (Map<String, String> a : lines) {
			List<Map<String, String>> sa = Transit.Stops(data, a.get("kod"));
			for (int i = 0; i < sa.size(); i++) {
				if (Near(sa.get(i), bas) > yurume) {
					continue;
				}
				for (int j = i + 1; j < sa.size(); j++) {
					if (Near(sa.get(j), son) <= yurume) {
						Keep(plans, a.get("id"), Build(request.get("GUN"), bas, son, zaman, List.of(new Ride(a, sa, i, j)), data));
					}
				}
			}
		}
		for (Map<String, String> a : aktarma < 1 ? new ArrayList<Map<String, String>>() : lines) {
			List<Map<String, String>> sa = Transit.Stops(data, a.get("kod"));
			for (int i = 0; i < sa.size(); i++) {
				if (Near(sa.get(i), bas) > yurume) {
					continue;
				}
				// The transfer stop t comes before the line has come near the end.
				for (int t = i + 1; t < sa.size() && Near(sa.get(t - 1), son) > yurume; t++) {
					for (Map<String, String> b : lines) {
						// A line that serves both ends is taken directly, not after a transfer.
						if (b == a || plans.containsKey(b.get("id"))) {
							continue;
						}
						List<Map<String, String>> sb = Transit.Stops(data, b.get("kod"));
						for (int k = 0; k < sb.size(); k++) {
							for (int j = k + 1; j < sb.size() && sb.get(k).get("kod").equals(sa.get(t).get("kod")); j++) {
								if (Near(sb.get(j), son) <= yurume) {
									Keep(plans, a.get("id") + ">" + b.get("id"), Build(request.get("GUN"), bas, son, zaman, List.of(new Ride(a, sa, i, t), new Ride(b, sb, k, j)), data));
								}
							}
						}
					}
				}
			}
		}
		List<Plan> list = new ArrayList<Plan>(plans.values());
		Comparator<Plan> sure = Comparator.comparingDouble(p -> p.sure);
		String siralama = request.getOrDefault("SIRALAMA", "");
		list.sort(siralama.equals("2") ? Comparator.<Plan>comparingInt(p -> p.rides.size()).thenComparing(sure) : siralama.equals("3") ? Comparator.<Plan>comparingDouble(p -> p.yurume).thenComparing(sure) : sure);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, Map<String, List<String>>> ozet = new LinkedHashMap<String, Map<String, List<String>>>();
		for (int d = 0; d < list.size(); d++) {
			Plan plan = list.get(d);
			for (Map<String, String> leg : plan.legs) {
				leg.put("id", String.valueOf(d + 1));
				rows.add(leg);
			}
			String kind = plan.rides.size() == 1 ? "[D]" : aktarma == 1 ? "[T]" : "[1]";
			List<String> hatlar = ozet.computeIfAbsent(plan.rides.get(0).hat().get("kisa_kod"), k -> new LinkedHashMap<String, List<String>>()).computeIfAbsent(kind, k -> new ArrayList<String>());
			if (plan.rides.size() > 1 && !hatlar.contains(plan.rides.get(1).hat().get("kisa_kod"))) {
				hatlar.add(plan.rides.get(1).hat().get("kisa_kod"));
			}
		}
		ozet.forEach((hat, kinds) -> kinds.forEach((kind, hatlar) -> {
			Map<String, String> row = Row();
			row.put("ozet_hat", hat);
			row.put("ozet_aktarma", kind);
			row.put("ozet_hatlar", String.join(" ", hatlar));
			rows.add(row);
		}));
		return rows;
	}

	/** Keeps the quicker plan of the same lines. */
	static void Keep(Map<String, Plan> plans, String key, Plan plan) {
		if (plan != null && (!plans.containsKey(key) || plans.get(key).sure > plan.sure)) {
			plans.put(key, plan);
		}
	}

	/** Metres from a stop to a point. */
	static double Near(Map<String, String> stop, double[] point) {
		return Data.Distance(stop, point[0], point[1]);
	}

	/** The legs of these rides from bas to son, leaving at zaman (seconds of the day); null when a line has no departure left that day. */
	static Plan Build(String gun, double[] bas, double[] son, double zaman, List<Ride> rides, Data data) {
		Plan plan = new Plan();
		plan.rides = rides;
		double[] yer = bas;
		String[] onceki = { "", "" };
		double binis = zaman, sure = 0, mesafe = 0;
		boolean bilinen = true;
		for (Ride ride : rides) {
			Map<String, String> s1 = ride.stops().get(ride.bin());
			Map<String, String> s2 = ride.stops().get(ride.in());
			if (ride == rides.get(0)) {
				zaman += Walk(plan, onceki, yer, s1);
			}
			double hiz = Double.parseDouble(ride.hat().get("hiz")) / 3.6;
			double m = ride.Metre(ride.in()) - ride.Metre(ride.bin());
			// The wait for the first departure that passes the stop after zaman; none left: no plan;
			// no timetable for that day: not known (-1).
			List<Integer> kalkis = Transit.Departures(data, ride.hat().get("kod"), gun);
			double bekle = -1;
			for (int d = kalkis.size() - 1; d >= 0 && kalkis.get(d) * 60 + ride.Metre(ride.bin()) / hiz >= zaman; d--) {
				bekle = kalkis.get(d) * 60 + ride.Metre(ride.bin()) / hiz - zaman;
			}
			if (bekle < 0 && !kalkis.isEmpty()) {
				return null;
			}
			bilinen &= bekle >= 0;
			zaman += Math.max(bekle, 0) + m / hiz;
			sure += Math.max(bekle, 0) + m / hiz;
			mesafe += m;
			Map<String, String> leg = Leg(plan, s1, s2, bilinen ? bekle + m / hiz : -1, m);
			leg.put("hat_id", ride.hat().get("id"));
			leg.put("hat_no", ride.hat().get("kod"));
			leg.put("hat_kisa_ad", ride.hat().get("kisa_kod"));
			leg.put("hat_ad", ride.hat().get("ad"));
			leg.put("durak_sira_1", s1.get("sira"));
			leg.put("durak_sira_2", s2.get("sira"));
			leg.put("toplam_sure", bilinen ? Sayi(sure) : "-1");
			leg.put("toplam_mesafe", Sayi(mesafe));
			leg.put("yurume_sure", "0");
			leg.put("yurume_mesafe", "0");
			onceki = new String[] { s2.get("kod"), s2.get("ad") };
			yer = new double[] { Double.parseDouble(s2.get("lat")), Double.parseDouble(s2.get("lng")) };
		}
		Map<String, String> hedef = new LinkedHashMap<String, String>();
		hedef.put("lat", String.valueOf(son[0]));
		hedef.put("lng", String.valueOf(son[1]));
		zaman += Walk(plan, onceki, yer, hedef);
		plan.sure = zaman - binis;
		for (Map<String, String> leg : plan.legs) {
			leg.put("aktarma", String.valueOf(rides.size() - 1));
			leg.put("toplam_yurume_sure", Sayi(plan.yurume / YURUME_HIZI));
			leg.put("toplam_yurume_mesafe", Sayi(plan.yurume));
		}
		return plan;
	}

	/** A walking leg from a point (after a ride: its stop "onceki" {kod, ad}) to a stop or to the end; its seconds. */
	static double Walk(Plan plan, String[] onceki, double[] yer, Map<String, String> to) {
		double m = Data.Distance(to, yer[0], yer[1]);
		Map<String, String> leg = Leg(plan, null, to, m / YURUME_HIZI, m);
		leg.put("durak_no_1", onceki[0]);
		leg.put("durak_adi_1", onceki[1]);
		leg.put("lat_1", String.valueOf(yer[0]));
		leg.put("lng_1", String.valueOf(yer[1]));
		leg.put("hat_id", "0");
		leg.put("yurume_sure", leg.get("sure"));
		leg.put("yurume_mesafe", leg.get("mesafe"));
		plan.yurume += m;
		return m / YURUME_HIZI;
	}

	static Map<String, String> Leg(Plan plan, Map<String, String> s1, Map<String, String> s2, double sure, double mesafe) {
		Map<String, String> leg = Row();
		leg.put("sira", String.valueOf(plan.legs.size() + 1));
		for (String n : new String[] { "1", "2" }) {
			Map<String, String> s = n.equals("1") ? s1 : s2;
			if (s != null) {
				leg.put("durak_no_" + n, s.getOrDefault("kod", ""));
				leg.put("durak_adi_" + n, s.getOrDefault("ad", ""));
				leg.put("lat_" + n, s.get("lat"));
				leg.put("lng_" + n, s.get("lng"));
			}
		}
		leg.put("sure", sure < 0 ? "-1" : Sayi(sure));
		leg.put("mesafe", Sayi(mesafe));
		plan.legs.add(leg);
		return leg;
	}

	static Map<String, String> Row() {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String key : KEYS) {
			row.put(key, "");
		}
		return row;
	}

	static String Sayi(double value) {
		return String.valueOf(Math.round(value));
	}
}
