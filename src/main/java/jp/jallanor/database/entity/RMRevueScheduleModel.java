/*
 * Stores one revue schedule (venue, start date, end date and an alternative text) as a Realm
 * object and converts it into the plain Schedule model. Every public getter and setter goes
 * through the realmGet$/realmSet$ accessors rather than the fields, so a Realm proxy subclass that
 * overrides those accessors is read and written the same way. The plain fields only hold values
 * for an instance that is not a proxy.
 */
package jp.jallanor.database.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import jp.jallanor.models.CollectionInnerModel;

public class RMRevueScheduleModel extends RealmObject {

    private String venue;

    /**
     * Dates are kept as strings; nothing here parses or checks their format.
     */
    private String startDate;

    private String endDate;

    private String alternative;

    public RMRevueScheduleModel() {
        // A proxy instance gets its object context injected while it is constructed; a plain
        // instance skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public final String getAlternative() {
        return realmGet$alternative();
    }

    public final String getEndDate() {
        return realmGet$endDate();
    }

    public final String getStartDate() {
        return realmGet$startDate();
    }

    public final String getVenue() {
        return realmGet$venue();
    }

    public final void setAlternative(String str) {
        realmSet$alternative(str);
    }

    public final void setEndDate(String str) {
        realmSet$endDate(str);
    }

    public final void setStartDate(String str) {
        realmSet$startDate(str);
    }

    public final void setVenue(String str) {
        realmSet$venue(str);
    }

    /**
     * Copies the four values in the order venue, start date, end date, alternative, reading them
     * through the accessors so that a proxy's stored values are the ones used.
     */
    public final CollectionInnerModel.CollectionRevue.Schedule toRegularModel() {
        return new CollectionInnerModel.CollectionRevue.Schedule(realmGet$venue(), realmGet$startDate(), realmGet$endDate(), realmGet$alternative());
    }

    public String realmGet$alternative() {
        return alternative;
    }

    public String realmGet$endDate() {
        return endDate;
    }

    public String realmGet$startDate() {
        return startDate;
    }

    public String realmGet$venue() {
        return venue;
    }

    public void realmSet$alternative(String value) {
        this.alternative = value;
    }

    public void realmSet$endDate(String value) {
        this.endDate = value;
    }

    public void realmSet$startDate(String value) {
        this.startDate = value;
    }

    public void realmSet$venue(String value) {
        this.venue = value;
    }
}
