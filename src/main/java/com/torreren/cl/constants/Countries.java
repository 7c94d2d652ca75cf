/*
 * Holds string codes used to tell markets apart; all are two lowercase letters except DEV and
 * GRAFICO_CHILE.
 */
package com.torreren.cl.constants;

/**
 * Country codes
 */
public interface Countries {
    String CHILE = "cl";
    String GUATEMALA = "gt";
    String MEXICO = "mx";
    String COLOMBIA = "co";
    String PUERTO_RICO = "pr";
    String DEV = "dev";
    String REPUBLICA_DOMINICANA = "do";
    String ECUADOR = "ec";
    String NUEVA_MUJER = "nm";
    String GRAFICO_CHILE = "GCL";
}
