package ctrip.android.location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's cities at a location, the most specific first.
 */
public class CTCtripCity {
    public List<CityEntity> CityEntities = new ArrayList<>();

    public static class CityEntity {
        public String CityID;
        public String CityName;
    }

    /** The cities as {"CityEntities":[{"CityID":..,"CityName":..},...]}. */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        JSONArray cities = new JSONArray();
        try {
            for (CityEntity city : CityEntities) {
                JSONObject entity = new JSONObject();
                entity.put("CityID", city.CityID);
                entity.put("CityName", city.CityName);
                cities.put(entity);
            }
            json.put("CityEntities", cities);
        } catch (JSONException e) {
            return json;
        }
        return json;
    }

    /** The cities as the H5 pages get them: the same fields as toJSONObject. */
    public JSONObject toJSONObjectForHybrid() {
        return toJSONObject();
    }
}
