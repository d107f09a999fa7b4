/*
 * Mutable location record filled through setters with IP, country, ISP, region and similar fields.
 * Only countryCode, isp and query have getters. country starts as an empty string while the other
 * fields start null, and toString prints only country, countryCode, isp and query.
 */
package app.settings;

public class ModelLocation {
    private String ip;
    private String country = "";
    private String countryCode;
    private String zip;
    private String isp;
    private String region;
    private String city;
    private String timezone;
    private String query;

    public String getCountryCode() {
        return countryCode;
    }

    public String getIsp() {
        return isp;
    }

    public String getQuery() {
        return query;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public String toString() {
        return "ModelLocation{" +
                "country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", isp='" + isp + '\'' +
                ", query='" + query + '\'' +
                '}';
    }
}
