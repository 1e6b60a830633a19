/*
 * Tests ProductsTag searches over four products, one of them inactive, with products 2 and 3 tied
 * to site 9 in product_sites. The text, supplier and site filters combine. Setting a product id
 * makes the tag yield a single Product instead of a list.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.itherapeutics.db.model.Product;
import com.galvovio.itherapeutics.db.model.ProductSearch;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProductsTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		sql("DELETE FROM products");
		sql("DELETE FROM product_sites");
		sql("INSERT INTO products (iID, vName, vSupplier, vDescription, bActive) VALUES"
				+ " (1, 'Fish oil', 'Acme', 'Omega-3 capsules', 1), (2, 'Krill oil', 'Bmax', 'Omega-3 from krill', 1),"
				+ " (3, 'Zinc', 'Acme', 'Tablets', 1), (4, 'Old oil', 'Acme', 'Withdrawn', 0)");
		// These two rows are what the site filter matches on, so changing them changes the site 9
		// result below.
		sql("INSERT INTO product_sites VALUES (2, 9), (3, 9)");
	}

	@SuppressWarnings("unchecked")
	List<String> names(ProductsTag tag) throws Exception {
		tag.setId("p");
		return ((List<ProductSearch>) run(tag, "p")).stream().map(ProductSearch::getName).collect(Collectors.toList());
	}

	@Test
	void searchesByTextSupplierAndSite() throws Exception {
		ProductsTag tag = new ProductsTag();
		// With no filters, every active product is listed by name and the inactive row 4 is left
		// out.
		assertEquals(List.of("Fish oil", "Krill oil", "Zinc"), names(tag));
		tag.setSearch("omega");
		assertEquals(List.of("Fish oil", "Krill oil"), names(tag));
		tag.setSearchSupplier("Acme");
		assertEquals(List.of("Fish oil"), names(tag));
		tag.setSearch(null);
		// The supplier filter set earlier still applies. Of the two products tied to site 9, only
		// the Acme one remains.
		tag.setSiteId("9");
		assertEquals(List.of("Zinc"), names(tag));
	}

	@Test
	void oneProductReplacesTheList() throws Exception {
		ProductsTag tag = new ProductsTag();
		tag.setId("p");
		tag.setProductId("2");
		Product p = (Product) run(tag, "p");
		assertEquals("Krill oil|Bmax|Omega-3 from krill", String.join("|", p.getName(), p.getSupplier(), p.getDescription()));
	}
}
