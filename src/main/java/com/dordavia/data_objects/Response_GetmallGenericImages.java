/*
 * Carries a list of GenericImage entries and a MessageBean. Each entry exposes only its image URL
 * and action URL; display order, show flag and text are held but have no getters.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.List;

public class Response_GetmallGenericImages implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<GenericImage> genericImageList;
	private MessageBean messageBean;

	/**
	 * @return the messageBean
	 */
	public MessageBean getMessageBean() {
		return messageBean;
	}

	/**
	 * Static nested, so entries exist and serialize without an enclosing instance.
	 */
	public static class GenericImage implements Serializable {
		private static final long serialVersionUID = 1L;
		private String imageUrl;
		private String imageActionURL;
		private int imageDisplayOrder;
		private boolean showImage;
		private String imageText;

		/**
		 * @return the imageActionURL
		 */
		public String getImageActionURL() {
			return imageActionURL;
		}

		/**
		 * @return the imageUrl
		 */
		public String getImageUrl() {
			return imageUrl;
		}
	}

	/**
	 * @return the genericImageList
	 */
	public List<GenericImage> getGenericImageList() {
		return genericImageList;
	}
}
