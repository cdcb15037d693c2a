package ctrip.android.location;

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
}
