/*
 * Maps rows of the suggestions table to Suggestion objects and back, each holding a name, a link,
 * an image link, a numeric category and a weight. Reads go through fromCursor, which turns every
 * row of a query cursor into a Suggestion and then closes the cursor. Writes go through
 * toContentValues and the shared database's save. getAll returns the whole table sorted by
 * category ascending, then weight descending, and addSuggestions uses that list only to check for
 * an empty table before seeding it with a fixed set of rows in one statement.
 */
package com.belrorix.shot.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrorix.shot.core.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The id and its accessors come from Entity, and the column names used below must match those of
 * the suggestions table.
 */
public class Suggestion extends Entity {
	String url;
	String name;
	String image;
	/**
	 * Category code. The seeded rows use 1 to 6, the same values SuggestionType names, and getAll
	 * sorts on it first.
	 */
	int type;
	/**
	 * Ranks a suggestion within its category. getAll lists higher weights first, so a seeded row
	 * of weight 10 comes before one of weight 3 with the same type.
	 */
	int weight;
	
	public int getWeight() {
		return weight;
	}
	
	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	@Override
	public int save() {
		// Writes every field, including id, through the shared database helper and returns that
		// helper's integer result unchanged.
		return Application.inst().getDatabase().save("suggestions", this.toContentValues());
	}
	
	@Override
	public Entity get(int id) {
		// Asks for at most one row with the given id. If none exists, the list is empty and get(0)
		// throws IndexOutOfBoundsException rather than returning null.
		return this.fromCursor(Application.inst().getDatabase().query("suggestions", "id=?", new String[]{String.valueOf(id)}, 1)).get(0);
	}
	
	public static List<Entity> getAll() {
		// The empty selection with no arguments matches every row, and 1000000 only bounds the
		// result. The ordering groups rows by type, heaviest weight first within each type.
		return new Suggestion().fromCursor(Application.inst().getDatabase().query("suggestions", "", new String[]{}, "type ASC, weight DESC", 1000000));
	}
	
	@Override
	public List<Entity> fromCursor(Cursor cursor) {
		List<Entity> list = new ArrayList<Entity>();
		// Maps column names to cursor indices, so the reads below do not depend on column order.
		HashMap<String, Integer> columns = Application.inst().getDatabase().nameColumns(cursor);
		
		// On an empty cursor, moveToFirst leaves it after the last row, so the loop does not run
		// and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Suggestion suggestion = new Suggestion();
			suggestion.setId(cursor.getInt(columns.get("id")));
			suggestion.setImage(cursor.getString(columns.get("image")));
			suggestion.setName(cursor.getString(columns.get("name")));
			suggestion.setUrl(cursor.getString(columns.get("url")));
			suggestion.setWeight(cursor.getInt(columns.get("weight")));
			suggestion.setType(cursor.getInt(columns.get("type")));
			list.add(suggestion);
			cursor.moveToNext();
		}
		// The cursor is closed here, so callers must not use it again after passing it in.
		cursor.close();
		
		return list; 
	}
	
	@Override
	public ContentValues toContentValues() {
		// The keys are the table's column names, the same ones fromCursor reads back.
		ContentValues cv = new ContentValues();
		cv.put("id", getId());
		cv.put("url", getUrl());
		cv.put("image", getImage());
		cv.put("name", getName());
		cv.put("weight", getWeight());
		cv.put("type", getType());
		return cv;
	}

	/**
	 * Seeds default suggestions only on first use. It loads the full table and inserts only when
	 * no row exists, so later calls add nothing.
	 */
	public static void addSuggestions() {
		List<Entity> suggestions = Suggestion.getAll();
		if (suggestions.size() == 0) {
			// A single INSERT ... SELECT joined by UNION adds all the rows in one statement. Each
			// row gives name, link, image link, type and weight in the listed column order, and id
			// is not listed, so its value comes from the table itself.
			Application.inst().getDatabase().execQuery("INSERT INTO suggestions (name, url, image, type, weight) SELECT 'BBC News', 'http://m.bbc.co.uk/news', 'http://www.lyndalaplante.com/wp-content/uploads/2013/03/bbc_news.png', 1, 10 UNION SELECT 'RTE.ie', 'http://m.rte.ie/news/touch/', 'http://www.radiokerry.ie/wp-content/uploads/2013/02/RTE-Logo.jpg', 1, 3 UNION SELECT 'CNBC', 'http://www.cnbc.com/id/100727343?region=world', 'http://vorhaus.com/wp-content/uploads/2013/01/cnbc-logo1.png', 1, 8 UNION SELECT 'Yahoo News', 'http://news.yahoo.com/world/', 'http://www.afterschoolallstars.org/wp-content/uploads/2012/09/yahoo-news-image.jpg', 1, 7 UNION SELECT 'Yahoo UK', 'http://uk.news.yahoo.com/uk/', 'http://www.afterschoolallstars.org/wp-content/uploads/2012/09/yahoo-news-image.jpg', 1, 7 UNION SELECT 'New York Times', 'http://mobile.nytimes.com/', 'http://www.thesaleslion.com/wp-content/uploads/2013/03/the-new-york-times.jpg', 1, 5 UNION SELECT 'The Huffington Post', 'http://m.huffpost.com/', 'http://www.redrocketmedia.co.uk/wp-content/uploads/2013/03/logo-huffington-post1.jpeg', 1, 5 UNION SELECT 'Business Insider', 'http://www.businessinsider.com/', 'https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcRU9TDo-bM0PAaa-s-hOGlfwd_YluyW6JNhqSNmu1pdNITij2rF', 1, 6 UNION SELECT 'ESPN', 'http://m.espn.go.com/', 'https://encrypted-tbn2.gstatic.com/images?q=tbn:ANd9GcRv7z8KYDu9zQ5n4lagcF-bVsQGR_bz8F1KeZGlRlnMeFiZl0v3', 2, 10 UNION SELECT 'ESPN UK', 'http://www.espn.co.uk/', 'https://encrypted-tbn2.gstatic.com/images?q=tbn:ANd9GcRv7z8KYDu9zQ5n4lagcF-bVsQGR_bz8F1KeZGlRlnMeFiZl0v3', 2, 10 UNION SELECT 'BBC Sport', 'http://www.bbc.co.uk/sport/0/', 'http://newsimg.bbc.co.uk/media/images/67165000/jpg/_67165916_67165915.jpg', 2, 9 UNION SELECT 'Yahoo Sports', 'http://sports.yahoo.com/', 'https://encrypted-tbn1.gstatic.com/images?q=tbn:ANd9GcSDWm7ltfEj-RScbbmITlZskutwPSL_NTMyFEhWeHkN8esLyI66RA', 2, 6 UNION SELECT 'Cosmopolitan', 'http://www.cosmopolitan.com/_mobile/', 'http://cdn02.cdn.justjared.com/wp-content/uploads/headlines/2009/03/ashley-tisdale-cosmopolitan-april-2009.jpg', 5, 10 UNION SELECT 'Cosmopolitan UK', 'http://www.cosmopolitan.co.uk/_mobile/', 'http://cdn02.cdn.justjared.com/wp-content/uploads/headlines/2009/03/ashley-tisdale-cosmopolitan-april-2009.jpg', 5, 10 UNION SELECT 'People', 'http://www.people.com/people/', 'https://encrypted-tbn2.gstatic.com/images?q=tbn:ANd9GcS3Y0HlqrLUqJeKAOXSBAYqW2mjm-cnSnxrh74uJsnynMV9m_e_Kg', 5, 9 UNION SELECT 'BuzzFeed', 'http://www.buzzfeed.com/?country=uk&s=mobile', 'http://s3-ak.buzzfed.com/static/images/mobile/bf_header_red.png', 5, 8 UNION SELECT 'Yahoo omg!', 'http://omg.yahoo.com/', 'https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSsXxVLT0InTYIPglpKfJ6cKtwj031jsP4z3KMImxL4pFQZvORu', 5, 5 UNION SELECT 'Look', 'http://www.look.co.uk/', 'http://www.look.co.uk/images/m/look/logo.png', 5, 4 UNION SELECT 'Bloomberg', 'http://mobile.bloomberg.com/', 'http://1.bp.blogspot.com/-Dvh2NLDOU5Q/T-3hUGmpvXI/AAAAAAAATKg/ibeO6ARiqQA/s1600/BloombergMobileLogo_MI.jpeg', 3, 10 UNION SELECT 'Forbes', 'http://www.forbes.com/', 'http://capitalinnovators.com/wp-content/uploads/2012/06/forbes-logo_featuredimage.png', 3, 7 UNION SELECT 'The Wall Street Journal', 'http://m.europe.wsj.com/', 'http://americasfund.org/wp-content/uploads/2013/04/WallStreetJournal-logo.jpg', 3, 6 UNION SELECT 'Market Watch', 'http://www.marketwatch.com/', 'http://www.seeklogo.com/images/M/MarketWatch-logo-BD7B5FE258-seeklogo.com.gif', 3, 5 UNION SELECT 'The Street', 'http://www.thestreet.mobi/', 'https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTGEb3l3LKLrtroO1-DGVt6-RE8g0TikfYjBJA7K5-iEvNrzpFNjw', 3, 6 UNION SELECT 'Wired', 'http://www.wired.com/', 'http://logok.org/wp-content/uploads/2010/11/Wired_logo.jpg', 4, 7 UNION SELECT 'Tech Crunch', 'http://m.techcrunch.com/', 'http://www.nature.com/principles/profileimage/sitereferal/8066355/8066355_1343746595745.png', 4, 6 UNION SELECT 'Engadget', 'http://www.engadget.com/', 'https://encrypted-tbn3.gstatic.com/images?q=tbn:ANd9GcSqk6RV0qKMIMAJTo8fjIdpQc9UU5bqT_rZszcfRgp5Rwjxk--_uQ', 4, 6 UNION SELECT 'Google Blog', 'http://googleblog.blogspot.co.uk/?m=1', 'http://www.google.com/intl/en_ALL/images/logos/blogs_logo_lg.gif', 4, 3 UNION SELECT 'National Geographic', 'http://www.nationalgeographic.co.uk/', 'https://encrypted-tbn3.gstatic.com/images?q=tbn:ANd9GcS1EyT19zGiLZrFwtdtPrgvmxnx7cEbfEqaIuXkuSsA708uoZfGTg', 4, 2 UNION SELECT 'Reddit', 'http://www.reddit.com/.compact', 'http://www.redditstatic.com/about/assets/reddit-alien.png', 6, 10");
		}
	}
}
