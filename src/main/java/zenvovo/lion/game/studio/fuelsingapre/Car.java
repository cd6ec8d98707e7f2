/*
 * Holds a car's numeric ID and name, as DbHandler builds them from car table rows.
 */
package zenvovo.lion.game.studio.fuelsingapre;

public class Car {
    int ID;
    String name;

    public Car(int ID, String name){
        this.ID=ID;
        this.name=name;
    }
}
