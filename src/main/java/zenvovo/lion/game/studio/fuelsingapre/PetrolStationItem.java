/*
 * Holds one petrol station's details, distance and coordinates in package-private fields, which
 * the constructor sets.
 */
package zenvovo.lion.game.studio.fuelsingapre;

public class PetrolStationItem {

    int petrolstation_ID;
    int company_ID;
    String station_name;
    String station_address;
    String station_phone_number;
    String operating_hours;
    Double la;
    Double lo;
    Double distance;

    /**
     * The distance argument comes before la and lo, unlike the field order, so callers must pass
     * arguments in this order.
     */
    public PetrolStationItem(int petrolstation_ID,int company_ID, String station_name, String station_address, String station_phone_number,String operating_hours,Double distance,Double la, Double lo) {
        this.petrolstation_ID = petrolstation_ID;
        this.company_ID =company_ID;
        this.station_name = station_name;
        this.station_address = station_address;
        this.station_phone_number = station_phone_number;
        this.la = la;
        this.lo = lo;
        this.operating_hours = operating_hours;
        this.distance = distance;
    }
}
