/*
 * Callback that supplies text values on request, one method per kind: formatted time, place and
 * location names, nickname, and film title and credits.
 */
package com.dordeno.engine.layers.listener;

public interface ITextPrepareListener {

    String prepareTimeStr(String format);

    String preparePOI();

    String prepareLocCity();

    String prepareLocENCity();

    String prepareLocCountry();

    String prepareLocProvince();

    String prepareNickName();

    String prepareFilmName();

    String prepareFilmEditorStr();

    String prepareFilmDirectorStr();

    String prepareFilmActorStr();

    String prepareFilmPhotographerStr();

    String prepareFilmScreenWriterStr();

    String prepareBackCoverStr();
}
