/*
 * Holds one module record as a mutable bean: an ID, image, description and summary as strings, cpd
 * and newModule flags, and a publication date. The constructor sets every field at once, and each
 * can later be read or replaced through its getter or setter; toString renders all seven as a
 * labelled multi-line block.
 */
package com.galvovio.imgateway.db.model;

import java.util.Date;

public class Module {

    String id;
    String image;
    String description;
    String summary;
    boolean cpd;
    Date datePublished;
    boolean newModule;

    /**
     * Arguments follow the field order. cpd and newModule are both booleans but are not next to
     * each other, so a positional caller can swap them without a compile error.
     */
    public Module(String id, String image, String description, String summary, boolean cpd, Date datePublished, boolean newModule) {
        this.id = id;
        this.image = image;
        this.description = description;
        this.summary = summary;
        this.cpd = cpd;
        this.datePublished = datePublished;
        this.newModule = newModule;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Date getDatePublished() {
        return datePublished;
    }

    public void setDatePublished(Date datePublished) {
        this.datePublished = datePublished;
    }

    public boolean isCpd() {
        return cpd;
    }

    public void setCpd(boolean cpd) {
        this.cpd = cpd;
    }

    public boolean isNewModule() {
        return newModule;
    }

    public void setNewModule(boolean newModule) {
        this.newModule = newModule;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Output is a header, a dashed underline, then one "name [value]" line per field, each
        // ending in a newline. %s prints a null field as [null] and prints the date in Date's
        // default toString form.
        sb.append("Module\n");
        sb.append("------\n");
        sb.append(String.format("id [%s]\n", id));
        sb.append(String.format("image [%s]\n", image));
        sb.append(String.format("description [%s]\n", description));
        sb.append(String.format("summary [%s]\n", summary));
        sb.append(String.format("cpd [%s]\n", cpd));
        sb.append(String.format("datePublished [%s]\n", datePublished));
        sb.append(String.format("newModule [%s]\n", newModule));

        return sb.toString();
    }

}
