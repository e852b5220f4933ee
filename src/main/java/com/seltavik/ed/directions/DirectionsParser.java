/*
 * Walks routes, then legs, then steps, turning each step's encoded polyline into string maps
 * appended to one path per route. The durations and distances of the legs are summed as the walk
 * goes, then copied onto every point once the route is complete.
 */
package com.seltavik.ed.directions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses a Google Directions API response: one list per route, one map per decoded polyline point
 * with "lat" and "lng", plus the route's total "duration" (seconds) and "distance" (metres) on every point.
 */
public class DirectionsParser {
    public List<List<HashMap<String, String>>> parse(JSONObject json) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = json.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONArray legs = jRoutes.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<>();
            // The totals add up over all legs of one route and restart at zero for the next route.
            int seconds = 0, meters = 0;
            for (int j = 0; j < legs.length(); j++) {
                JSONObject leg = legs.getJSONObject(j);
                // getInt throws JSONException when a leg has no duration or distance, and that
                // aborts the whole parse.
                seconds += leg.getJSONObject("duration").getInt("value");
                meters += leg.getJSONObject("distance").getInt("value");
                JSONArray steps = leg.getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    for (double[] p : decodePolyline(steps.getJSONObject(k).getJSONObject("polyline").getString("points"))) {
                        HashMap<String, String> point = new HashMap<>();
                        point.put("lat", Double.toString(p[0]));
                        point.put("lng", Double.toString(p[1]));
                        path.add(point);
                    }
                }
            }
            // The totals are known only after the last leg, which is why they are written in this
            // second pass.
            for (HashMap<String, String> point : path) {
                point.put("duration", Integer.toString(seconds));
                point.put("distance", Integer.toString(meters));
            }
            routes.add(path);
        }
        return routes;
    }

    /** Decodes Google's encoded polyline format into {lat, lng} pairs. */
    private static List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each turn of the loop reads one latitude delta and then one longitude delta.
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int d = 0; d < 2; d++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 is a 6-bit chunk: the low 5 bits carry data, least
                    // significant first, and 0x20 says another chunk follows; a string that ends
                    // mid-value makes charAt throw.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag sign: an odd result of 3 gives ~1 = -2, and an even result of 4 gives 2.
                delta[d] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // The values are deltas from the previous point, kept as running sums in units of 1e-5
            // degrees, so a sum of 3850000 becomes 38.5.
            lat += delta[0];
            lng += delta[1];
            points.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return points;
    }
}
