/*
 * Integration tests for PlanosDataProvider on PostgreSQL. A class setup rebuilds the schema once,
 * and each test empties the plan tables, seeds rows with plain JDBC, calls one provider method,
 * then checks the returned objects or reads the columns back directly. Search visibility is
 * checked through compact strings of establishment and phase, so a whole table of which phases
 * each type sees fits in one assertion.
 */
package db.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import db.entidades.Area;
import db.entidades.EstadoMedida;
import db.entidades.Medida;
import db.entidades.PlanoActuacao;
import db.entidades.Risco;
import db.entidades.Utilizador;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against the database that the db.url system property names (planos_test, set in pom.xml),
 * created when missing and given a fresh schema.sql.
 */
public class PlanosDataProviderTest {
	/**
	 * A shared visit date. As a java.sql.Date it compares equal to the dates JDBC gives back for
	 * the same day.
	 */
	private static final Date VISITA = Date.valueOf("2026-01-05");
	/**
	 * Stays open for the whole class. It seeds and inspects tables separately from the provider's
	 * own connection.
	 */
	private static Connection db;
	private static PlanosDataProvider provider;

	@BeforeClass
	public static void loadSchema() throws Exception {
		String url = System.getProperty("db.url");
		// The database name is the text after the last slash of the URL, so a URL ending in
		// /planos_test gives planos_test.
		String name = url.substring(url.lastIndexOf('/') + 1);
		// Swapping that trailing name for postgres connects to the server's maintenance database,
		// because a missing database can be neither opened nor created from itself.
		try(Connection server = DriverManager.getConnection(url.replaceFirst(name + "$", "postgres"), "postgres", "")) {
			// PostgreSQL has no CREATE DATABASE IF NOT EXISTS, so existence is checked in
			// pg_database first.
			if(!server.createStatement().executeQuery("SELECT 1 FROM pg_database WHERE datname = '" + name + "'").next()) {
				server.createStatement().execute("CREATE DATABASE " + name);
			}
		}
		db = DriverManager.getConnection(url, "postgres", "");
		// Dropping public with CASCADE removes every table, so each run starts from schema.sql
		// alone. That file is read relative to the working directory.
		db.createStatement().execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public; "
				+ Files.readString(Paths.get("src/main/resources/schema.sql")));
		provider = PlanosDataProvider.getInstance();
	}

	@Before
	public void emptyTables() throws Exception {
		// Includes estado_medidas, so getEstadoMedidas sees only the rows its own test inserts.
		// RESTART IDENTITY makes generated ids start again at 1 in every test.
		db.createStatement().execute("TRUNCATE planos_actuacao, plano_areas, plano_riscos, plano_medidas, "
				+ "plano_postos_trabalho, estado_medidas RESTART IDENTITY");
	}

	/**
	 * Builds one ? per value, binds the values with setObject and returns the generated id through
	 * RETURNING. For example, insert("plano_areas", "plano_id, descricao", 3, "Zona") runs INSERT
	 * INTO plano_areas (plano_id, descricao) VALUES (?, ?) RETURNING id. Columns and values must
	 * match in count and order, because table and column names go into the SQL text as given.
	 */
	private static int insert(String table, String columns, Object... values) throws Exception {
		PreparedStatement st = db.prepareStatement("INSERT INTO " + table + " (" + columns + ") VALUES ("
				+ String.join(", ", Collections.nCopies(values.length, "?")) + ") RETURNING id");
		for(int i = 0; i < values.length; i++) {
			st.setObject(i + 1, values[i]);
		}
		ResultSet rs = st.executeQuery();
		// RETURNING gives exactly one row for a single insert, so next() is called once without
		// checking its result.
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * A bare plan on the shared visit date. Names, technicians and all other columns keep their
	 * defaults.
	 */
	private static int plano(int estabelecimento, int fase) throws Exception {
		return insert("planos_actuacao", "estabelecimento_id, fase, data_visita", estabelecimento, fase, VISITA);
	}

	/**
	 * Returns the value as JDBC's own object type, so assertions compare against an Integer,
	 * Boolean, String or java.sql.Date.
	 */
	private static Object column(String table, String column, int id) throws Exception {
		ResultSet rs = db.createStatement().executeQuery("SELECT " + column + " FROM " + table + " WHERE id = " + id);
		rs.next();
		return rs.getObject(1);
	}

	/** A user of establishment 1. */
	private static Utilizador user(int tipo, int gestor) {
		Utilizador u = new Utilizador();
		u.setTipo(tipo);
		// The establishment is always 1, so any plan of establishment 2 in a result shows what a
		// type sees beyond its own.
		u.setEstabelecimento_id(1);
		u.setEstabelecimento_gestor(gestor);
		return u;
	}

	private static List<Integer> ids(List<PlanoActuacao> planos) {
		// Sorted, so assertions do not depend on the order the search returns.
		return planos.stream().map(PlanoActuacao::getId).sorted().collect(Collectors.toList());
	}

	/** The phases found per establishment, e.g. {1=25, 2=5}. */
	private static String seen(List<PlanoActuacao> planos) {
		// The TreeMap orders establishments. Sorting by id before merging appends the phases in
		// insert order: plans of establishment 1 in phases 1 and 5 plus establishment 2 in phase 5
		// give {1=15, 2=5}.
		Map<Integer, String> fases = new TreeMap<Integer, String>();
		planos.stream().sorted(Comparator.comparing(PlanoActuacao::getId))
				.forEach(p -> fases.merge(p.getEstabelecimento_id(), "" + p.getFase(), String::concat));
		return fases.toString();
	}

	private static void plansOfEveryPhaseInTwoEstablishments() throws Exception {
		// Twelve plans, phases 1 to 6 in each of establishments 1 and 2. Ids rise with the phase,
		// so seen() lists phases in ascending order.
		for(int estabelecimento = 1; estabelecimento <= 2; estabelecimento++) {
			for(int fase = 1; fase <= 6; fase++) {
				plano(estabelecimento, fase);
			}
		}
	}

	@Test
	public void searchPlanosActivosLoadsTheWholePlan() throws Exception {
		int p = insert("planos_actuacao", "estabelecimento_id, fase, data_visita, nome_estabelecimento", 1, 1, VISITA, "Loja São João");
		insert("plano_areas", "plano_id, descricao", p, "Zona");
		int area = insert("plano_areas", "plano_id, descricao", p, "Armazém");
		// Three risks on one area, with values 3, none and 9, to check ordering by value with null
		// last.
		int r = insert("plano_riscos", "area_id, risco_id, descricao, valor", area, 1, "Queda", 3);
		insert("plano_riscos", "area_id, risco_id, descricao", area, 2, "Corte");
		insert("plano_riscos", "area_id, risco_id, descricao, valor", area, 3, "Fogo", 9);
		// Explicit ids inserted in reverse order, 20 before 10, so the expected ascending order
		// cannot come from insertion order.
		insert("plano_medidas", "id, risco_id, descricao, estado_medidas_id", 20, r, "Sinalizar", 2);
		insert("plano_medidas", "id, risco_id, descricao", 10, r, "Limpar");
		// Only measure 10 gets a post, so measure 20 must come back with an empty list rather than
		// null.
		insert("plano_postos_trabalho", "medida_id, descricao", 10, "Caixa");

		// A type 3 user sees phase 1 in establishment 1, so this single plan is returned.
		List<PlanoActuacao> planos = provider.searchPlanosActivos(user(3, 0), null, null, null);

		assertEquals(1, planos.size());
		PlanoActuacao plano = planos.get(0);
		// ã is code point 227, so it comes back as &#227;.
		assertEquals("Loja S&#227;o Jo&#227;o", plano.getNome_estabelecimento());
		assertEquals(VISITA, plano.getData_visita());
		// Three risks in Armazém and none in Zona, counted across both areas.
		assertEquals(Integer.valueOf(3), plano.getTotal_riscos());
		List<Area> areas = plano.getAreas();
		assertEquals(Arrays.asList("Armaz&#233;m", "Zona"), Arrays.asList(areas.get(0).getDescricao(), areas.get(1).getDescricao()));
		List<Risco> riscos = areas.get(0).getRiscos();
		// Descending by value, with the risk that has no value last.
		assertEquals(Arrays.asList(9, 3, null), riscos.stream().map(Risco::getValor).collect(Collectors.toList()));
		// Index 1 is Queda, the risk with value 3 that owns both measures.
		List<Medida> medidas = riscos.get(1).getMedidas();
		assertEquals(Arrays.asList(10, 20), medidas.stream().map(Medida::getId).collect(Collectors.toList()));
		assertNull(medidas.get(0).getValidarMedidaId());
		assertEquals(Integer.valueOf(2), medidas.get(1).getValidarMedidaId());
		assertEquals("Caixa", medidas.get(0).getPostos().get(0).getDescricao());
		assertEquals(0, medidas.get(1).getPostos().size());
	}

	@Test
	public void searchPlanosActivosShowsEachTypeItsPhaseAndEstablishment() throws Exception {
		plansOfEveryPhaseInTwoEstablishments();
		// {1=2} means type 1 sees only phase 2 of its own establishment, while {1=15, 2=15} means
		// type 3 sees phases 1 and 5 in both establishments.
		assertEquals("{1=2}", seen(provider.searchPlanosActivos(user(1, 0), null, null, null)));
		assertEquals("{1=15, 2=15}", seen(provider.searchPlanosActivos(user(3, 0), null, null, null)));
		assertEquals("{1=3}", seen(provider.searchPlanosActivos(user(9, 0), null, null, null)));
		assertEquals("{1=4, 2=4}", seen(provider.searchPlanosActivos(user(10, 0), null, null, null)));
		assertEquals("{1=123456, 2=123456}", seen(provider.searchPlanosActivos(user(8, 0), null, null, null)));
		assertEquals("{1=123456}", seen(provider.searchPlanosActivos(user(2, 0), null, null, null)));
	}

	@Test
	public void searchPlanosSeguimentoShowsEachTypeTheOtherOpenPhases() throws Exception {
		plansOfEveryPhaseInTwoEstablishments();
		// For types 1, 3, 9 and 10 the follow-up phases are the open phases 1 to 5 minus each
		// type's active ones: type 1, active in phase 2, follows 1, 3, 4 and 5.
		assertEquals("{1=1345}", seen(provider.searchPlanosSeguimento(user(1, 0), null, null, null)));
		assertEquals("{1=2345}", seen(provider.searchPlanosSeguimento(user(2, 0), null, null, null)));
		assertEquals("{1=2345, 2=2345}", seen(provider.searchPlanosSeguimento(user(6, 0), null, null, null)));
		// Gestor 2 narrows type 6 to establishment 2 only, even though the user belongs to
		// establishment 1.
		assertEquals("{2=2345}", seen(provider.searchPlanosSeguimento(user(6, 2), null, null, null)));
		assertEquals("{1=2345, 2=2345}", seen(provider.searchPlanosSeguimento(user(7, 0), null, null, null)));
		assertEquals("{1=2345, 2=2345}", seen(provider.searchPlanosSeguimento(user(8, 0), null, null, null)));
		assertEquals("{1=234, 2=234}", seen(provider.searchPlanosSeguimento(user(3, 0), null, null, null)));
		assertEquals("{1=1245}", seen(provider.searchPlanosSeguimento(user(9, 0), null, null, null)));
		assertEquals("{1=1235, 2=1235}", seen(provider.searchPlanosSeguimento(user(10, 0), null, null, null)));
	}

	@Test
	public void searchPlanosConcluidosShowsPhaseSix() throws Exception {
		plansOfEveryPhaseInTwoEstablishments();
		// These types see concluded plans of both establishments.
		for(int tipo : new int[] { 3, 7, 8, 10 }) {
			assertEquals("{1=6, 2=6}", seen(provider.searchPlanosConcluidos(user(tipo, 0), null, null, null)));
		}
		// Even with gestor 2, these types get concluded plans of establishment 1 only.
		for(int tipo : new int[] { 1, 2, 6, 9 }) {
			assertEquals("{1=6}", seen(provider.searchPlanosConcluidos(user(tipo, 2), null, null, null)));
		}
	}

	@Test
	public void searchFiltersIgnoreAccentsAndCaseAndSkipDeletedPlans() throws Exception {
		String columns = "estabelecimento_id, fase, data_visita, nome_estabelecimento, tecnico_hs_nome, tecnico_superior_hs_nome";
		int ana = insert("planos_actuacao", columns, 1, 1, VISITA, "Loja São João", "Ana Maria Gonçalves", null);
		int rui = insert("planos_actuacao", columns, 2, 1, Date.valueOf("2026-02-10"), "Porto", null, "Rui O'Neil");
		int apagado = insert("planos_actuacao", columns, 1, 1, VISITA, "Loja São João", "Ana Maria", null);
		// A copy of the first plan is soft-deleted through deleted_date, so it must be missing
		// from every search below.
		db.createStatement().execute("UPDATE planos_actuacao SET deleted_date = now() WHERE id = " + apagado);
		Utilizador u = user(8, 0);

		assertEquals(Arrays.asList(ana, rui), ids(provider.searchPlanosActivos(u, null, null, null)));
		// Padding spaces and case are ignored when matching the first plan's technician name.
		assertEquals(Arrays.asList(ana), ids(provider.searchPlanosActivos(u, " MARIA gonçalves ", null, null)));
		// The same words reversed find nothing, so the words are not matched independently.
		assertEquals(Arrays.asList(), ids(provider.searchPlanosActivos(u, "gonçalves ana", null, null)));
		// The apostrophe matches literally, and the senior technician's name is searched as well.
		assertEquals(Arrays.asList(rui), ids(provider.searchPlanosActivos(u, "o'neil", null, null)));
		// SAO matches São, so the establishment filter ignores accents as well as case.
		assertEquals(Arrays.asList(ana), ids(provider.searchPlanosActivos(u, null, "SAO joão", null)));
		// The date filter takes text in year-month-day form and matches only the second plan's
		// visit date.
		assertEquals(Arrays.asList(rui), ids(provider.searchPlanosActivos(u, null, null, "2026-02-10")));
	}

	@Test
	public void updatePlanoSavesTheListedColumns() throws Exception {
		int id = plano(1, 1);
		// Loaded through a search rather than built by hand, so the fields not changed here carry
		// the values the provider read.
		PlanoActuacao p = provider.searchPlanosActivos(user(8, 0), null, null, null).get(0);
		p.setFase(2);
		p.setValidacao_hs(true);
		p.setObservacoes_dl("visto");
		p.setData_validacao_hs(VISITA);
		p.setUser_hs(5);

		provider.updatePlano(p);

		assertEquals(2, column("planos_actuacao", "fase", id));
		assertEquals(true, column("planos_actuacao", "validacao_hs", id));
		assertEquals("visto", column("planos_actuacao", "observacoes_dl", id));
		assertEquals(VISITA, column("planos_actuacao", "data_validacao_hs", id));
		assertEquals(5, column("planos_actuacao", "user_hs", id));
	}

	@Test
	public void updatePlanoStoresNoUserAsNullAndNullDatesClear() throws Exception {
		// user_hs starts at 0 and data_desactivacao at the visit date, so the test can see both
		// cleared.
		int id = insert("planos_actuacao", "estabelecimento_id, fase, data_visita, user_hs, data_desactivacao", 1, 1, VISITA, 0, VISITA);
		PlanoActuacao p = provider.searchPlanosActivos(user(8, 0), null, null, null).get(0);
		p.setObs_correcao(null);
		p.setConcluidoPorDesactivacao(null);
		p.setDataDesactivacao(null);

		provider.updatePlano(p);

		// updatePlano also normalizes the object itself: the null observation becomes an empty
		// string and the null flag becomes false.
		assertEquals("", p.getObs_correcao());
		assertEquals(false, p.getConcluidoPorDesactivacao());
		// The stored 0 comes back as NULL, and user_dns, never set, stays NULL.
		assertNull(column("planos_actuacao", "user_hs", id));
		assertNull(column("planos_actuacao", "user_dns", id));
		assertNull(column("planos_actuacao", "data_desactivacao", id));
		assertEquals("", column("planos_actuacao", "obs_correcao", id));
	}

	@Test
	public void updateRiscoSavesOnlyTheEditableFields() throws Exception {
		int id = insert("plano_riscos", "area_id, descricao, valor, is_patrimonial", 1, "Queda", 4, true);
		Risco r = new Risco();
		r.setId(id);
		r.setResponsavel_execucao("Rui");
		r.setData_inicio(VISITA);
		// Description, value and heritage flag change only on the object, to show that updateRisco
		// leaves them as stored.
		r.setDescricao("Outra");
		r.setValor(9);
		r.setIsPatrimonial(false);

		provider.updateRisco(r);

		assertEquals("Rui", column("plano_riscos", "responsavel_execucao", id));
		// por was never set on the object, and the column receives an empty string.
		assertEquals("", column("plano_riscos", "por", id));
		assertEquals(VISITA, column("plano_riscos", "data_inicio", id));
		assertEquals("Queda", column("plano_riscos", "descricao", id));
		assertEquals(4, column("plano_riscos", "valor", id));
		assertEquals(true, column("plano_riscos", "is_patrimonial", id));
	}

	/**
	 * A measure holding just an id and a state id, which is all these update tests set.
	 */
	private static Medida medida(int id, Integer estado) {
		Medida m = new Medida();
		m.setId(id);
		m.setValidarMedidaId(estado);
		return m;
	}

	@Test
	public void updateMedidasSetsTheStatesAndZeroAsNull() throws Exception {
		int feita = insert("plano_medidas", "risco_id, estado_medidas_id", 1, 1);
		int nova = insert("plano_medidas", "risco_id", 1);
		Risco r = new Risco();
		r.setId(1);
		// State 0 for a measure that had state 1, and state 2 for a measure without a state.
		r.setMedidas(Arrays.asList(medida(feita, 0), medida(nova, 2)));

		provider.updateMedidas(r);

		// 0 means no state and is stored as NULL.
		assertNull(column("plano_medidas", "estado_medidas_id", feita));
		assertEquals(2, column("plano_medidas", "estado_medidas_id", nova));
	}

	@Test
	public void updateMedidasLeavesAMeasureOfAnotherRisk() throws Exception {
		// This measure's row belongs to risk 2 while the risk passed in is 1, so its state 1 must
		// survive the attempted change to 3.
		int outra = insert("plano_medidas", "risco_id, estado_medidas_id", 2, 1);
		Risco r = new Risco();
		r.setId(1);
		r.setMedidas(Arrays.asList(medida(outra, 3)));

		provider.updateMedidas(r);

		assertEquals(1, column("plano_medidas", "estado_medidas_id", outra));
	}

	@Test
	public void getTotalRiscosByPlanoCountsTheRisksOfLivePlans() throws Exception {
		int p = plano(1, 1);
		// Plan p gets two areas holding one and two risks, three in all.
		insert("plano_riscos", "area_id", insert("plano_areas", "plano_id", p));
		int area = insert("plano_areas", "plano_id", p);
		insert("plano_riscos", "area_id", area);
		insert("plano_riscos", "area_id", area);
		int semRiscos = plano(1, 1);
		int apagado = plano(1, 1);
		insert("plano_riscos", "area_id", insert("plano_areas", "plano_id", apagado));
		// apagado has a risk but is soft-deleted, so it counts zero, like a plan without risks and
		// the unknown id 999.
		db.createStatement().execute("UPDATE planos_actuacao SET deleted_date = now() WHERE id = " + apagado);

		assertEquals(3, provider.getTotalRiscosByPlano(p));
		assertEquals(0, provider.getTotalRiscosByPlano(semRiscos));
		assertEquals(0, provider.getTotalRiscosByPlano(apagado));
		assertEquals(0, provider.getTotalRiscosByPlano(999));
	}

	@Test
	public void getEstadoMedidasGivesTheActiveStatesInOrder() throws Exception {
		// Inserted out of order, with an inactive row between them. activo holds y or n.
		insert("estado_medidas", "descricao, ordem, activo", "Feita", 2, "y");
		insert("estado_medidas", "descricao, ordem, activo", "Velha", 0, "n");
		insert("estado_medidas", "descricao, ordem, activo", "Nova", 1, "y");

		List<EstadoMedida> estados = provider.getEstadoMedidas();

		// Only rows with activo y come back, sorted by ordem ascending: Nova with 1 before Feita
		// with 2.
		assertEquals(Arrays.asList("Nova", "Feita"), estados.stream().map(EstadoMedida::getDescricao).collect(Collectors.toList()));
	}
}
