package com.example.favorite;

/**
 * A favorite image: its category and its file name.
 */
public class FavoriteItem {
	private final String category;
	private final String imageUrl;

	public FavoriteItem(String category, String imageUrl) {
		this.category = category;
		this.imageUrl = imageUrl;
	}

	public FavoriteItem(String imageUrl) {
		this(null, imageUrl);
	}

	public String getCategory() {
		return category;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
