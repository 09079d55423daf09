/*
 * Holds one JavaFX image per ImageKey constant in a lazily created single instance. Constructing
 * the store loads every key at once into an enum map. Renderers then fetch images by key through
 * getImage.
 */
package com.seltatro.obdadex.fx.render;

import com.obdadex.coregui.image.ImageKey;
import com.seltatro.obdadex.util.LogUtil;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import javafx.scene.image.Image;

public final class FxImageStore {
	private static FxImageStore INSTANCE = null;
	private static final String ICON_FOLDER = "icons/";

	private final Map<ImageKey, Image> imageMap = new EnumMap<>(ImageKey.class);

	private FxImageStore() {
		this.initImageMap();
	}

	public static FxImageStore getInstance() {
		// The store and all of its images are built on the first call, and later calls reuse that
		// same instance.
		if (INSTANCE == null) {
			INSTANCE = new FxImageStore();
		}
		return INSTANCE;
	}

	/**
	 * Returns null for a key whose image failed to load, because addImage leaves that key out of
	 * the map.
	 */
	public Image getImage(ImageKey imageKey) {
		return this.imageMap.get(imageKey);
	}

	private void initImageMap() {
		Arrays.stream(ImageKey.values()).forEach(this::addImage);
	}

	private void addImage(ImageKey imageKey) {
		// Images that fail to load are logged and left out of the map
		try {
			this.imageMap.put(imageKey, new Image(getImagePath(imageKey)));
		} catch (Exception ex) {
			LogUtil.logMsg("Could not add image: " + imageKey.name());
		}
	}

	private String getImagePath(ImageKey imageKey) {
		// Every key's path is resolved under the shared icons folder prefix.
		return ICON_FOLDER + imageKey.getPath();
	}
}
