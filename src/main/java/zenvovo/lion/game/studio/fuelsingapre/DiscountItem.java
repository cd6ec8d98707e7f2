/*
 * Holds one discount card row. The three-argument constructor, used by getRecords, leaves price
 * and company_id null; the five-argument one, used by getFinalRecords, fills them, and the
 * adapter's price text needs that.
 */
package zenvovo.lion.game.studio.fuelsingapre;

public class DiscountItem {
    String card_company_name;
    int card_id;
    String card_name;
    String price;
    String company_id;

    public DiscountItem(String card_name, int card_id,
                        String card_company_name){
        this.card_company_name=card_company_name;
        this.card_id=card_id;
        this.card_name=card_name;
    }

    public DiscountItem(String card_name, int card_id,
                        String card_company_name, String company_id, String price){
        this.card_company_name=card_company_name;
        this.card_id=card_id;
        this.card_name=card_name;
        this.price=price;
        this.company_id=company_id;
    }
}
