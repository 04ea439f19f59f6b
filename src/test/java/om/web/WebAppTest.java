/*
 * Starts Jetty once for the class on a copy of the web application and tests its pages over HTTP.
 * Setup copies src/main/webapp, binds Binder to the copy's WEB-INF, and commits three entities and
 * one link there through OpenMind. It then deploys the copy on a free local port. Each test gets a
 * new client with its own cookie store, so a sign-in never carries over from one test to the next.
 * The get helper follows redirects and requires status 200.
 */
package om.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import basics.application.Binder;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import om.api.OpenMind;
import om.api.objects.Entity;
import om.web.utl.HtmlDecorator;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The web application as deployed (web.xml, servlet, JSP) over a copy of src/main/webapp whose
// WEB-INF holds a repository prepared through OpenMind.
class WebAppTest {

	@TempDir static Path dir;
	static Server server;
	static String base;
	/**
	 * The id of the saved entity, needed by the expand test.
	 */
	static String ada;
	HttpClient client;

	@BeforeAll
	static void start() throws Exception {
		Path webapp = dir.resolve("webapp");
		// Files.walk gives each directory before its contents, so copying a directory creates it
		// empty before its files arrive.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/webapp"))) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, webapp.resolve(Paths.get("src/main/webapp").relativize(p).toString()));
		}
		// Binder's base directory is static, so the web application in this JVM reads the
		// repository written here.
		Binder.setup(webapp.resolve("WEB-INF").toString());
		OpenMind om = new OpenMind();
		om.openConnection();
		Entity a = om.createEntity("Person", "text", "Ada Lovelace");
		a.addField(om.createField("born", "text", "1815"));
		Entity t = om.createEntity("Person", "text", "Alan Turing");
		Entity n = om.createEntity("Book", "text", "Notes");
		om.save(a);
		om.save(t);
		om.save(n);
		om.link(a, "wrote", n);
		om.commit();
		ada = a.getId();

		// Port 0 lets the system pick a free port; the actual port is read back once the server
		// has started.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext ctx = new WebAppContext(webapp.toString(), "/");
		// Adds annotation scanning ahead of the jetty-web.xml step in the server's default
		// configuration list.
		Configuration.ClassList.setServerDefault(server)
			.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
		// the container jars the JSP support scans; without it no page compiles
		ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*servlet-api-[^/]*\\.jar$");
		server.setHandler(ctx);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}//start

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}//stop

	@BeforeEach
	void newSession() {
		// The CookieManager keeps the session cookie between requests of one test.
		client = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NORMAL).build();
	}//newSession

	HttpResponse<String> get(String path) throws Exception {
		HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
			HttpResponse.BodyHandlers.ofString());
		// The body is passed as the failure message, so an error page shows up in the report.
		assertEquals(200, r.statusCode(), r.body());
		return r;
	}//get

	@Test
	void defaultActionShowsClassesAndItems() throws Exception {
		String html = get("index.do").body();
		assertTrue(html.contains("<option value=\"Person\"") && html.contains("<option value=\"Book\""), html);
		assertTrue(html.contains("Ada Lovelace") && html.contains("Alan Turing") && html.contains("Notes"), html);
		assertTrue(html.contains("name=\"pwd\""), html);
		// an empty action name falls back to the page
		assertTrue(get(".do").body().contains("name=\"pwd\""));
	}//defaultActionShowsClassesAndItems

	@Test
	void loginRightAndWrong() throws Exception {
		HttpResponse<String> wrong = get("login.do?user=demo&pwd=nope");
		// A wrong password redirects back to the index page, which still shows the login form.
		assertTrue(wrong.uri().getPath().equals("/jsps/index.jsp"), wrong.uri().toString());
		assertTrue(wrong.body().contains("name=\"pwd\"") && !wrong.body().contains("Signed in"), wrong.body());
		String html = get("login.do?user=demo&pwd=demo").body();
		assertTrue(html.contains("Signed in as <b>demo</b>") && !html.contains("name=\"pwd\""), html);
		assertTrue(get("index.do").body().contains("Signed in as <b>demo</b>"));
	}//loginRightAndWrong

	@Test
	void userParameterLeavesTheSignedInUserAlone() throws Exception {
		get("index.do?user=x");
		assertTrue(get("index.do").body().contains("name=\"pwd\""));
		get("login.do?user=demo&pwd=demo");
		assertTrue(get("index.do?user=x").body().contains("Signed in as <b>demo</b>"));
	}//userParameterLeavesTheSignedInUserAlone

	@Test
	void preselectListsOnlyThatClass() throws Exception {
		String html = get("preselect.do?objcls=Book").body();
		assertTrue(html.contains(">Notes</a>") && !html.contains("Ada Lovelace"), html);
		// The two spaces before "selected" match the page's output exactly.
		assertTrue(html.contains("<option value=\"Book\"  selected>"), html);
	}//preselectListsOnlyThatClass

	@Test
	void searchListsOnlyMatchingNames() throws Exception {
		String html = get("search.do?search=Tur").body();
		assertTrue(html.contains(">Alan Turing</a>") && !html.contains("Ada") && !html.contains("Notes"), html);
		// The clear-search link is built by a static helper and checked directly, without a
		// request.
		assertEquals("<a href=\"index.jsp?action=search&text=''\" target=\"_top\"></a>", HtmlDecorator.makeClearSearchLink());
	}//searchListsOnlyMatchingNames

	@Test
	void expandShowsFieldsAndLinks() throws Exception {
		String html = get("expand.do?eid=" + ada).body();
		assertTrue(html.contains("<h1>Ada Lovelace</h1>") && html.contains("<b>born</b> <i>1815</i>"), html);
		assertTrue(html.contains("wrote") && html.contains("<b>Notes</b>"), html);
	}//expandShowsFieldsAndLinks

}//WebAppTest
