package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private DbHandler db;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        db = new DbHandler(app);
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    /**
     * Card-list rows have no company and give just the card id; result rows give
     * "company:card=price".
     */
    private static List<String> ids(List<DiscountItem> items) {
        List<String> out = new ArrayList<>();
        for (DiscountItem d : items) {
            out.add(d.company_id == null ? "" + d.card_id : d.company_id + ":" + d.card_id + "=" + d.price);
        }
        return out;
    }

    /** The sync job: old rows are cleared and the backend's cards and stations are stored. */
    @Test
    public void syncReplacesTablesWithBackendCardsAndStations() {
        // These rows are absent from the backend data, so they survive only if the sync does not
        // clear the tables.
        db.insertRecord(99, 99, 1, "5", "1.00", "1.00", "1.00", "1.00", "1.00", "Old", "Gone");
        db.insertRecord_petrolstation(99, 1, "Old Station", "", "", "1.3437, 103.7063", "");

        AppHarness.sync();

        assertEquals(12, db.getRowCount());
        // This point is metres from the old station, so only the synced station may come back.
        ArrayList<PetrolStationItem> near = db.getRecords_petrolstation(1.3440, 103.7060);
        assertEquals(1, near.size());
        assertEquals("Shell Jurong West", near.get(0).station_name);
    }

    /** Cards offered: a card with no price (JSON null, stored as "null") for the grade at a company is left out; one row per card. */
    @Test
    public void cardListSkipsNullFuelAndGroupsByCard() {
        AppHarness.sync();

        // Shell sells no 92: every shell 92 cell is "null".
        assertTrue(db.getRecords("1", 0).isEmpty());
        // 95 at shell and esso: card 1 has a row at both but is listed once.
        assertEquals(List.of("1", "2", "3", "4"), ids(db.getRecords("1,4", 1)));
    }

    /** Result rows: the picked cards' discounted prices, by company, cheapest first. */
    @Test
    public void finalRecordsOrderByCompanyThenPrice() {
        AppHarness.sync();

        // 95: shell 2.77, esso 2.76; rates card 1 20.88%, 2 22%, 3 22.92%, 4 24%.
        assertEquals(List.of("1:2=2.16", "1:1=2.19", "4:4=2.1", "4:3=2.13", "4:1=2.18"),
                ids(db.getFinalRecords("1,4", 1, "1,2,3,4")));
    }

    /** Nearby: stations within 2 miles are kept with their distance, farther ones left out. */
    @Test
    public void stationsWithinTwoMilesOnly() {
        AppHarness.sync();

        // From here: Kallang 1.28 mi, Balestier 1.85 mi, Thomson 2.24 mi, the rest farther.
        List<String> names = new ArrayList<>();
        double balestier = -1;
        for (PetrolStationItem s : db.getRecords_petrolstation(1.3000, 103.8600)) {
            names.add(s.station_name);
            if (s.station_name.equals("Esso Balestier")) {
                balestier = s.distance;
            }
        }
        // Balestier comes before the nearer Kallang, so this order is not by distance; Thomson at
        // 2.24 mi is past the limit.
        assertEquals(List.of("Esso Balestier", "Sinopec Kallang"), names);
        assertEquals(1.85, balestier, 0.01);
    }
}
