/*
 * Runs ElasticSearchService against the in-process node. Three books are indexed, then searched
 * with Inquiry conditions through the service, including paging, sub-inquiries on the author
 * object, OR groups, and a raw query string with a field filter.
 */
package caltanor.tools.elasticsearch.service;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import caltanor.tools.TestNodes;
import caltanor.tools.beans.Pager;
import caltanor.tools.elasticsearch.annotations.Index;
import caltanor.tools.elasticsearch.service.impl.ElasticSearchServiceImpl;
import caltanor.tools.elasticsearch.service.impl.ElasticServiceImpl;
import caltanor.tools.elasticsearch.service.inter.ElasticSearchService;
import caltanor.tools.elasticsearch.utils.ObjectUtils;
import caltanor.tools.hibernate.Inquiry;

public class ElasticSearchServiceTest {

	public static class Author {
		String name;
	}

	/**
	 * The index and type named here are where indexBooks writes, so searches for Book find those
	 * documents.
	 */
	@Index(index = "service_test", type = "book")
	public static class Book {
		String title;
		int year;
		/**
		 * Initialized at declaration so the constructor can set the author name directly.
		 */
		Author author = new Author();

		Book(String title, int year, String author) {
			this.title = title;
			this.year = year;
			this.author.name = author;
		}
	}

	@Test
	public void searchesStoredDocuments() {
		ElasticSearchService service = indexBooks();

		// Exactly one of the three titles equals this value.
		List<Book> found = service.search(Inquiry.forClass(Book.class).addEq("title", "nahan"));
		assertEquals(1, found.size());
		assertEquals("luxun", found.get(0).author.name);

		long[] total = new long[1];
		// Page 2 with one row per page; the override records the total count that the service
		// reports.
		Pager pager = new Pager(2, 1) {
			public void setCount(long count) {
				total[0] = count;
			}
		};
		// Two books are from 1924 or later, so the total is 2 and the second page holds one of
		// them.
		found = service.search(Inquiry.forClass(Book.class).addGe("year", 1924), pager);
		assertEquals(1, found.size());
		assertEquals(2, total[0]);

		// The Author sub-inquiry is applied to the book's author object, which matches the two
		// books that share an author.
		found = service.search(Inquiry.forClass(Book.class).addIn("author", Inquiry.forClass(Author.class).addEq("name", "luxun")));
		assertEquals(2, found.size());
		assertEquals("luxun", found.get(1).author.name);

		// Raw query text with index, type and a field list of title only, so the returned source
		// holds that single key.
		SearchResponse response = service.search("{\"term\":{\"year\":1933}}", "service_test", "book", new String[] { "title" }, null, new Pager(1, 10));
		assertEquals(1, response.getHits().getTotalHits());
		Map<String, Object> source = response.getHits().getAt(0).getSource();
		assertEquals("ziye", source.get("title"));
		assertEquals(1, source.size());
	}

	@Test
	public void searchesLikeOrAndRangeInSubInquiry() {
		ElasticSearchService service = indexBooks();

		// Only one of the three titles contains this substring.
		List<Book> found = service.search(Inquiry.forClass(Book.class).addLike("title", "ahan"));
		assertEquals(1, found.size());
		assertEquals("nahan", found.get(0).title);

		// Neither branch matches the two books by the shared author, and no title is null, so only
		// the third book is returned.
		found = service.search(Inquiry.forClass(Book.class).beginOr().addNe("author.name", "luxun").addIsNull("title").endOr());
		assertEquals(1, found.size());
		assertEquals("ziye", found.get(0).title);

		// Range on a string: names from l up to but not including m, which again selects the
		// shared author's two books.
		found = service.search(Inquiry.forClass(Book.class).addIn("author", Inquiry.forClass(Author.class).addGe("name", "l").addLt("name", "m")));
		assertEquals(2, found.size());
		assertEquals("luxun", found.get(0).author.name);
	}

	/** Indexes the three books and returns the search service over them. */
	private static ElasticSearchService indexBooks() {
		Client client = TestNodes.elasticsearch().client();
		// Titles serve as document ids, so running this in every test overwrites the documents
		// rather than adding duplicates.
		for (Book book : new Book[] { new Book("nahan", 1923, "luxun"), new Book("panghuang", 1926, "luxun"), new Book("ziye", 1933, "maodun") }) {
			client.prepareIndex("service_test", "book", book.title).setSource(ObjectUtils.toJson(book)).get();
		}
		// The refresh makes the new documents visible to search straight away.
		client.admin().indices().prepareRefresh("service_test").get();
		// Each call builds a fresh Spring context containing both service classes.
		return new AnnotationConfigApplicationContext(ElasticServiceImpl.class, ElasticSearchServiceImpl.class)
				.getBean(ElasticSearchService.class);
	}
}
