/*
 * Jackson bean with one integer read from the JSON key Status. Equality and hash code depend only
 * on that integer, so two instances with the same status are equal.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Active {

    @JsonProperty("Status")
    private int status;

    public Active() {
        super();
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not an Active, null included, is unequal.
        return o instanceof Active && ((Active) o).status == this.status;
    }

    @Override
    public int hashCode() {
        return status;
    }
}
