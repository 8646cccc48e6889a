/*
 * Holds five boolean options as a plain bean, with one getter and setter per flag and a toString
 * that lists them all. The fields are primitive booleans, so a new instance starts with every
 * option false until a setter turns it on.
 */
package com.zalteria.app.metatagtools.models;

/**
 * Objecte amb les dades dels parametres a buscar en la carrega de la pagina
 */
public class MetatagParamModel {

    private boolean checkAnalize;
    private boolean searchEngineVerifyCode;
    private boolean showAdvice;
    private boolean allMetatags;
    private boolean seometer;

    public boolean isCheckAnalize() {
        return checkAnalize;
    }

    /**
     * The parameter is named analize, but it sets the checkAnalize field.
     */
    public void setCheckAnalize(boolean analize) {
        this.checkAnalize = analize;
    }

    public boolean isSearchEngineVerifyCode() {
        return searchEngineVerifyCode;
    }

    public void setSearchEngineVerifyCode(boolean searchEngineVerifyCode) {
        this.searchEngineVerifyCode = searchEngineVerifyCode;
    }

    public boolean isShowAdvice() {
        return showAdvice;
    }

    public void setShowAdvice(boolean showAdvice) {
        this.showAdvice = showAdvice;
    }

    public boolean isAllMetatags() {
        return allMetatags;
    }

    public void setAllMetatags(boolean allMetatags) {
        this.allMetatags = allMetatags;
    }

    public boolean isSeometer() {
        return seometer;
    }

    public void setSeometer(boolean seometer) {
        this.seometer = seometer;
    }

    @Override
    public String toString() {
        // Prints checkAnalize under the label analize, so the output does not match the field
        // name.
        return "MetatagParamModel{" +
            "analize=" + checkAnalize +
            ", searchEngineVerifyCode=" + searchEngineVerifyCode +
            ", showAdvice=" + showAdvice +
            ", allMetatags=" + allMetatags +
            ", seometer=" + seometer +
            '}';
    }
}
