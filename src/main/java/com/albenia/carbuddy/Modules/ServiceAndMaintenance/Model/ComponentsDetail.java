/*
 * A read-only holder with no setters or constructor, so both strings stay null unless something
 * fills them reflectively.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model;

/**
 * One component of cardetails/carcomponents with its specification text.
 */
public class ComponentsDetail {

    private String componentName;
    private String specification;

    public String getComponentName() {
        return componentName;
    }

    public String getSpecification() {
        return specification;
    }
}
