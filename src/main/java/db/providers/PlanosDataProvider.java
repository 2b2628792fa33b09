/*
 * Reads and writes action plans and their nested areas, risks, measures and work posts, using the
 * planos_actuacao, plano_areas, plano_riscos, plano_medidas and plano_postos_trabalho tables,
 * through one lazily created shared instance. Each of the three searchPlanos methods builds a raw
 * SQL string in two parts: text filters from getExpression, then a phase and establishment clause
 * picked by user type. getFullPlanos turns each row into a PlanoActuacao and fills its tree
 * through getAreasByPlano, getRiscosByArea, getMedidasByRisco and getPostosByMedida, one query per
 * node. The update methods write edited plans, risks and measure states back by id, turning zero
 * ids into NULL.
 */
package db.providers;

import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Select2;
import com.evolute.utils.sql.Update;
import com.evolute.utils.strings.StringPlainer;

import db.entidades.Area;
import db.entidades.EstadoMedida;
import db.entidades.Medida;
import db.entidades.PlanoActuacao;
import db.entidades.PostoTrabalho;
import db.entidades.Risco;
import db.entidades.Utilizador;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import utils.Utils;

public class PlanosDataProvider extends GenericDataProvider {
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static PlanosDataProvider INSTANCE = null;

	private PlanosDataProvider() throws Exception {

	}

	/**
	 * Synchronized so that two threads calling at the same time cannot both see null and build two
	 * instances.
	 */
	public static synchronized PlanosDataProvider getInstance() throws Exception {
		if(INSTANCE == null) {
			INSTANCE = new PlanosDataProvider();
		}
		return INSTANCE;
	}

	/**
	 * Every column listed below is overwritten with the object's current value, nulls included, so
	 * the caller must pass a plan whose fields all hold the values to keep; only the row with the
	 * plan's id is changed.
	 */
	public void updatePlano(PlanoActuacao p) throws Exception {
		// Null flags and texts become false and "", so this method never writes NULL into these
		// four columns.
		if(p.getConcluidoPorDesactivacao() == null) p.setConcluidoPorDesactivacao(false);
		if(p.getObs_correcao() == null) p.setObs_correcao("");
		if(p.getObservacoes_dl() == null) p.setObservacoes_dl("");
		if(p.getObservacoes_dns() == null) p.setObservacoes_dns("");		
		// getFullPlanos reads user ids with getInt, which gives 0 for a SQL NULL; these four
		// checks turn that 0 back into null so that NULL is written instead of a user id of 0.
		if(p.getUser_dir_loja() != null && p.getUser_dir_loja().intValue() == 0 ) p.setUser_dir_loja(null);	
		if(p.getUser_dns() != null && p.getUser_dns().intValue() == 0 ) p.setUser_dns(null);
		if(p.getUser_hs() != null && p.getUser_hs().intValue() == 0 ) p.setUser_hs(null);
		if(p.getUser_seg() != null && p.getUser_seg().intValue() == 0 ) p.setUser_seg(null);

		Expression where = new Field( "id" ).isEqual( p.getId() );

		Update upd = new Update( "planos_actuacao", new Assignment[] {			                                  
				new Assignment( new Field( "fase" ), p.getFase() ),
				new Assignment( new Field( "validacao_director_loja" ), p.getValidacao_director_loja() ),
				new Assignment( new Field( "validacao_dns" ), p.getValidacao_dns() ),
				new Assignment( new Field( "validacao_hs" ), p.getValidacao_hs() ),
				new Assignment( new Field( "observacoes_dl" ), p.getObservacoes_dl() ),
				new Assignment( new Field( "observacoes_dns" ), p.getObservacoes_dns() ),
				new Assignment( new Field( "obs_correcao" ), p.getObs_correcao() ),
				new Assignment( new Field( "correcao" ), p.getCorrecao() ),
				new Assignment( new Field( "fase_antes_correcao" ), p.getFase_antes_correcao() ),
				new Assignment( new Field( "concluido_por_desactivacao" ), 	p.getConcluidoPorDesactivacao() == null ? new Boolean(false) : p.getConcluidoPorDesactivacao() ),
				new Assignment( new Field( "data_desactivacao" ), p.getDataDesactivacao() ),		  
				new Assignment( new Field( "data_validacao_dir_loja" ), p.getData_validacao_dir_loja() ),
				new Assignment( new Field( "user_dir_loja" ), p.getUser_dir_loja() ),
				new Assignment( new Field( "data_validacao_dns" ), p.getData_validacao_dns() ),
				new Assignment( new Field( "user_dns" ), p.getUser_dns() ),
				new Assignment( new Field( "data_validacao_hs" ), p.getData_validacao_hs() ),
				new Assignment( new Field( "user_hs" ), p.getUser_hs() ),
				new Assignment( new Field( "data_controlo" ), p.getData_controlo() ), 
				new Assignment( new Field( "data_email_controlo" ), p.getData_email_controlo() ),
				new Assignment( new Field( "data_validacao_seg" ), p.getData_validacao_seg() ),
				new Assignment( new Field( "user_seg" ), p.getUser_seg() )
		}, where );

		// The statement is printed and logged before it runs, so it is recorded even when
		// execution throws.
		System.out.println ( "SQL UPDATE PLANO : " + upd.toString() );

		ErrorLogger.log ( "SAVE : PlanosDataProvider.updatePlano( " + p.getId() + " ) : " + upd.toString() );

		getExecuter().executeQuery( upd );
	}

	/**
	 * Writes only the editable fields of one plano_riscos row, matched by id; descricao, valor and
	 * is_patrimonial are left as they are.
	 */
	public void updateRisco(Risco r) throws Exception {
		// Null texts become "", so these six columns never receive NULL from this method.
		if(r.getResponsavel_execucao() == null) r.setResponsavel_execucao("");
		if(r.getPor() == null) r.setPor("");
		if(r.getRecursos_necessarios() == null) r.setRecursos_necessarios("");
		if(r.getParecer_dl() == null) r.setParecer_dl("");
		if(r.getParecer_dns() == null) r.setParecer_dns("");		
		if(r.getVerificacao_siprp() == null) r.setVerificacao_siprp("");		

		Expression where = new Field( "id" ).isEqual( r.getId() );

		Update upd = new Update( "plano_riscos", new Assignment[] {			                                  
				new Assignment( new Field( "responsavel_execucao" ), r.getResponsavel_execucao() ),
				new Assignment( new Field( "por" ), r.getPor() ),
				new Assignment( new Field( "recursos_necessarios" ), r.getRecursos_necessarios() ),
				new Assignment( new Field( "data_inicio" ), r.getData_inicio() ),
				new Assignment( new Field( "data_fim" ), r.getData_fim() ),		  
				new Assignment( new Field( "parecer_dns" ), r.getParecer_dns() ),
				new Assignment( new Field( "parecer_dl" ), r.getParecer_dl() ),
				new Assignment( new Field( "verificacao_siprp" ), r.getVerificacao_siprp() ),				
		}, where );


		ErrorLogger.log ( "\nSAVE : PlanosDataProvider.updateRisco( " + r.getId() + " ) : " + upd.toString() );

		getExecuter().executeQuery( upd );

		System.out.println("\n\tUPDATE RISCO SUCCESS !");
	}

	/**
	 * Runs one UPDATE per measure in the risk's list. The loop stops at the first update that
	 * throws, so measures after it are not written and those before it stay written.
	 */
	public void updateMedidas(Risco risco) throws Exception {

		List medidas = risco.getMedidas();

		for(Iterator it = medidas.iterator(); it.hasNext();) {

			Medida m = (Medida)it.next();

			Integer emID = null;

			// A null or 0 state id is written as NULL. For example, validarMedidaId 0 gives
			// estado_medidas_id = NULL, and 4 gives 4.
			if(m.getValidarMedidaId() != null && m.getValidarMedidaId().intValue() != 0)
				emID = m.getValidarMedidaId();

			// Matching on risco_id as well as id means a measure whose id belongs to a different
			// risk changes no row.
			Expression where = new Field("id").isEqual(m.getId()).and(new Field("risco_id").isEqual(risco.getId()));

			Update upd = new Update("plano_medidas", new Assignment[] {
					new Assignment(new Field("estado_medidas_id"), emID)
			}, where); 

			System.out.println ( "SQL UPDATE MEDIDAS : " + upd.toString() );

			ErrorLogger.log ( "SAVE : PlanosDataProvider.updateMedidas( " + risco.getId() + " ) : " + upd.toString() );


			getExecuter().executeQuery( upd );
		}

	}

	/**
	 * Builds a SELECT over non-deleted plans with optional filters; a null argument adds no
	 * filter. For example, nome "Ana Silva" becomes the pattern '%Ana%Silva%' after plaining, so
	 * it matches names holding both words in that order.
	 */
	public String getExpression (String nome, String estabelecimento, String dataVisita) {

		String tables = "planos_actuacao";

		String whereExpression = "planos_actuacao.deleted_date IS NULL ";

		// The name is checked against two columns, the technician name and the senior technician
		// name, and a plan matches if either one fits.
		if(nome != null) {
			nome = com.evolute.utils.strings.StringPlainer.convertString(nome.trim());
			// Spaces become % so that the words may have any text between them in the stored name.
			nome = nome.replaceAll(" ","%");
			// Escaping runs after the % replacement; the replacement adds no quotes or
			// backslashes, so that order does not change the result.
			nome = escapeLiteral(nome);
			whereExpression += "AND ( plain_utf8( planos_actuacao.tecnico_hs_nome ) " +
			"LIKE " + "'%" + nome + "%' " + 
			"OR plain_utf8( planos_actuacao.tecnico_superior_hs_nome ) " +
			"LIKE " + "'%" + nome + "%' ) ";
		}

		if(estabelecimento != null) {
			estabelecimento = com.evolute.utils.strings.StringPlainer.convertString(estabelecimento.trim());
			estabelecimento = estabelecimento.replaceAll(" ","%");
			estabelecimento = escapeLiteral(estabelecimento);
			whereExpression += "AND plain_utf8( planos_actuacao.nome_estabelecimento ) " +
			"LIKE " + "'%" + estabelecimento + "%' ";
		}

		// dataVisita is put into the SQL as a quoted literal, so it must be a date string the
		// database accepts.
		if(dataVisita != null) 
			whereExpression += "AND planos_actuacao.data_visita = " + "'" + escapeLiteral(dataVisita) + "' " ;

		String sql = "SELECT * " +
		"FROM " + tables + " " + 
		"WHERE " + whereExpression;

		return sql;
	}

	/**
	 * Doubles each backslash and each single quote so the value stays inside its quoted literal;
	 * for example, O'Neil becomes O''Neil.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Returns the extra conditions for the active list. For example, type 1 with establishment 42
	 * gives " AND fase = 2 AND estabelecimento_id = 42", and type 8 gives "", which adds no limit.
	 */
	private String getFaseActivos(Utilizador u) {
		String sql = "";

		int userType = u.getTipo();

		// Types not listed here add no phase condition.
		switch(userType) {
		case 1 :
			sql += " AND fase = 2";
			break;
		case 3 :
			sql += " AND (fase = 1 OR fase = 5)";
			break;
		case 9 :
			sql += " AND fase = 3";
			break;
		case 10 :
			sql += " AND fase = 4";
			break;			
		}

		// restrict to the user's own establishment
		if(userType != 8 && 
				userType != 3 &&
				userType != 10 ) {

			sql += " AND estabelecimento_id = " + u.getEstabelecimento_id();
		}

		return sql;
	}

	/**
	 * The type's phase clause is appended after the filters, which works because getExpression's
	 * WHERE always starts with the deleted_date condition.
	 */
	public List<PlanoActuacao> searchPlanosActivos(Utilizador u, String nome, String estabelecimento, String dataVisita) throws Exception {

		Statement st = createStatement();    

		String sql = getExpression(nome, estabelecimento, dataVisita);		

		sql += getFaseActivos(u);

		System.out.println("SEARCH ACTIVOS");
		System.out.println("SQL: " + sql);	

		// Both the statement and the result set are closed once getFullPlanos returns or throws;
		// the nested loads inside it run their own queries while rs is still open.
		try(st; ResultSet rs = st.executeQuery(sql)) {
			return getFullPlanos(rs);
		}
	}	

	/**
	 * For types 1, 3, 9 and 10 this clause leaves out exactly the phases shown in that type's
	 * active list, plus phase 6, which getFaseConcluidos lists. For example, type 3 is active on 1
	 * or 5 and follows everything except 1, 5 and 6.
	 */
	private String getFaseSeguimento(Utilizador u) {

		int userType = u.getTipo();
		String sql = "";

		switch(userType) {
		case 1 :
			sql = " AND (fase <> 2 AND fase <> 6) ";
			break;
		case 2 :
		case 6 :
		case 7 :
		case 8 :
			
			// Types 2, 6, 7 and 8 follow phases 2 to 5.
			sql = " AND (fase > 1 AND fase < 6) ";
			break;
		case 3 :
			sql = " AND (fase <> 1 AND fase <> 5 AND fase <> 6) ";
			break;
		case 9 :
			sql = " AND (fase <> 3 AND fase <> 6) ";
			break;
		case 10 :
			sql = " AND (fase <> 4 AND fase <> 6) ";
			break;
			
		default :
		}

		// restrict to the user's own establishment
		if(userType != 8 && 
			userType != 3 &&
			userType != 10 &&
			userType != 7 &&
			userType != 6) {  
			sql += " AND estabelecimento_id = " + u.getEstabelecimento_id();
		}

		// Type 6 is not limited to its own establishment. When its managed establishment is above
		// 0 it is limited to that one, and otherwise it sees all establishments.
		if(userType == 6) {
			if(u.getEstabelecimento_gestor().intValue() > 0) {
				sql += " AND estabelecimento_id = " + u.getEstabelecimento_gestor() ;
			}
		}

		return sql;
	}

	public List<PlanoActuacao> searchPlanosSeguimento(Utilizador u, String nome, String estabelecimento, String dataVisita) throws Exception {

		Statement st = createStatement();    

		String sql =  getExpression(nome, estabelecimento, dataVisita);

		sql += getFaseSeguimento(u);

		System.out.println("SEARCH SEGUIMENTO");
		System.out.println("SQL: " + sql);	

		try(st; ResultSet rs = st.executeQuery(sql)) {
			return getFullPlanos(rs);
		}
	}	

	/**
	 * Lists phase 6 for every type; only types 8, 3, 10 and 7 see it across all establishments.
	 */
	private String getFaseConcluidos(Utilizador u) {

		int userType = u.getTipo();
	
		String sql = " AND fase = 6 ";
		

		if(userType != 8 && 
				userType != 3 &&
				userType != 10 &&
				userType != 7) {
			sql += " AND estabelecimento_id = " + u.getEstabelecimento_id();
		}

		return sql;
	}
	
	

	public List<PlanoActuacao> searchPlanosConcluidos(Utilizador u, String nome, String estabelecimento, String dataVisita) throws Exception {		

		String sql = getExpression (nome, estabelecimento, dataVisita);

		sql += getFaseConcluidos(u);

		System.out.println("SEARCH CONCLUIDOS");
		System.out.println("SQL: " + sql);		

		Statement st = createStatement();

		try(st; ResultSet rs = st.executeQuery(sql)) {
			return getFullPlanos(rs);
		}
	}

	/**
	 * Maps each row to a PlanoActuacao. For each row it also runs getAreasByPlano, which cascades
	 * down to work posts, and one count query, so the number of queries grows with the size of the
	 * result.
	 */
	private List<PlanoActuacao> getFullPlanos(ResultSet rs) throws Exception {

		List<PlanoActuacao> list = new LinkedList<PlanoActuacao>();

		// For an empty result isBeforeFirst is false, so an empty list is returned; otherwise
		// first() moves to row one and the do-while visits each row.
		if(rs.isBeforeFirst()) {  	
			rs.first();		

			do {
				PlanoActuacao pa = new PlanoActuacao();
				pa.setId(new Integer(rs.getInt("id")));
				pa.setEstabelecimento_id(new Integer(rs.getInt("estabelecimento_id")));
				pa.setNome_estabelecimento(Utils.unicodeToHTML(rs.getString("nome_estabelecimento")));
				pa.setNome_empresa(Utils.unicodeToHTML(rs.getString("nome_empresa")));
				pa.setFase(new Integer(rs.getInt("fase")));

				// getTime copies the instant from java.sql.Date into a plain java.util.Date.
				java.sql.Date sqlDate = rs.getDate("data_visita");
				pa.setData_visita(new java.util.Date(sqlDate.getTime()));

				pa.setValidacao_director_loja(new Boolean(rs.getBoolean("validacao_director_loja")));
				pa.setValidacao_dns(new Boolean(rs.getBoolean("validacao_dns")));
				pa.setValidacao_hs(new Boolean(rs.getBoolean("validacao_hs")));
				pa.setObservacoes_dl(Utils.unicodeToHTML(rs.getString("observacoes_dl")));
				pa.setObservacoes_dns(Utils.unicodeToHTML(rs.getString("observacoes_dns")));
				pa.setObs_correcao(Utils.unicodeToHTML(rs.getString("obs_correcao")));
				pa.setAreas(getAreasByPlano(pa));
				pa.setTotal_riscos(getTotalRiscosByPlano(pa.getId()));
				pa.setCorrecao(Utils.unicodeToHTML(rs.getString("correcao")));
				pa.setFase_antes_correcao(new Integer(rs.getInt("fase_antes_correcao")));

				pa.setData_validacao_dir_loja(rs.getDate("data_validacao_dir_loja"));
				// getInt yields 0 for a NULL user column; updatePlano turns that 0 back into null
				// when saving.
				pa.setUser_dir_loja(new Integer(rs.getInt("user_dir_loja")));
				pa.setData_validacao_dns(rs.getDate("data_validacao_dns"));
				pa.setUser_dns(new Integer(rs.getInt("user_dns")));
				pa.setData_validacao_hs(rs.getDate("data_validacao_hs"));
				pa.setUser_hs(new Integer(rs.getInt("user_hs")));
				pa.setTecnico_hs_id(new Integer(rs.getInt("tecnico_hs_id")));
				pa.setTecnico_hs_nome(Utils.unicodeToHTML(rs.getString("tecnico_hs_nome")));

				pa.setConcluidoPorDesactivacao(new Boolean(rs.getBoolean("concluido_por_desactivacao")));
				pa.setDataDesactivacao(rs.getDate("data_desactivacao"));

				pa.setTecnico_superior_hs_id(new Integer(rs.getInt("tecnico_superior_hs_id")));
				pa.setTecnico_superior_hs_nome(Utils.unicodeToHTML(rs.getString("tecnico_superior_hs_nome")));

				pa.setData_disponibilizacao(rs.getDate("data_disponibilizacao"));
				
				pa.setData_validacao_seg(rs.getDate("data_validacao_seg"));
				pa.setUser_seg(rs.getInt("user_seg"));

				pa.setHs_relatorio_id(rs.getInt("hs_relatorio_id"));

				list.add(pa);
			} while (rs.next());
		}

		return list;
	}

	/**
	 * Loads the plan's areas ordered by description, attaching the risks of each through
	 * getRiscosByArea.
	 */
	private List<Area> getAreasByPlano(PlanoActuacao p) throws Exception {

		List<Area> list = new LinkedList<Area>();

		Select2 query = new Select2(
			"plano_areas",
			new Field( "plano_areas.plano_id" ).isEqual( p.getId() ),
			new String[] {
				"plano_areas.id",
				"plano_areas.plano_id",
				"plano_areas.descricao"
			},
			new String[] { "plano_areas.descricao" }
		);

		Virtual2DArray array = getExecuter().executeQuery( query );

		if(array != null && array.columnLength() > 0) {

			for(int i = 0; i < array.columnLength(); i++) {

				Integer areaID = (Integer)array.get(i,0);
				Integer planoID = (Integer)array.get(i,1);
				String descricao = (String)array.get(i,2);

				Area area = new Area();
				area.setId(areaID);
				area.setPlano_id(planoID);
				area.setDescricao(Utils.unicodeToHTML(descricao));
				// Each area triggers its own risk query, which in turn loads measures and work
				// posts.
				area.setRiscos(getRiscosByArea(area));

				list.add(area);
			}
		}

		return list;
	}

	/**
	 * Loads one area's risks, highest valor first; risks with no valor get -1 through ordem_valor,
	 * so they follow any risk whose valor is 0 or more. Ties are ordered by area_id and then
	 * risco_id.
	 */
	private List<Risco> getRiscosByArea(Area a) throws Exception {

		List<Risco> list =  new LinkedList<Risco>();

		Select2 query = new Select2(
			"plano_riscos",
			new Field( "plano_riscos.area_id" ).isEqual( a.getId() ),
			new String[] {
				"plano_riscos.id",
				"plano_riscos.area_id",
				"plano_riscos.descricao",
				"plano_riscos.responsavel_execucao",
				"plano_riscos.por",
				"plano_riscos.recursos_necessarios",
				"plano_riscos.data_inicio",
				"plano_riscos.data_fim",
				"plano_riscos.parecer_dl",
				"plano_riscos.parecer_dns",
				"plano_riscos.verificacao_siprp",
				"plano_riscos.valor",
				"plano_riscos.is_patrimonial",
				"coalesce( valor, -1 ) AS ordem_valor"
			},
			new String[] {
				"ordem_valor DESC",
				"plano_riscos.area_id",
				"plano_riscos.risco_id"				
			}
		);
		// The order list uses the alias ordem_valor and the column risco_id, neither of which is a
		// plain entry of the select list, so order field checking is turned off.
		query.disableOrderFieldsVerification();

		Virtual2DArray array = getExecuter().executeQuery( query );

		if(array != null && array.columnLength() > 0) {

			for(int i = 0; i < array.columnLength(); i++) {

				// Array columns follow the select list order, from 0 for id through 12 for
				// is_patrimonial; ordem_valor at index 13 is used only for sorting.
				Integer riscoID = (Integer)array.get(i,0);
				Integer areaID = (Integer)array.get(i,1);
				String descricao = (String)array.get(i,2);
				String responsavelExecucao = (String)array.get(i,3);
				String por = (String)array.get(i,4);
				String recursosNecessarios = (String)array.get(i,5);
				java.util.Date dataInicio = (java.util.Date)array.get(i,6);
				java.util.Date dataFim = (java.util.Date)array.get(i,7);
				String parecerDL = (String)array.get(i,8);
				String parecerDNS = (String)array.get(i,9);
				String verificacaoSiprp = (String)array.get(i,10);
				Integer valor = (Integer)array.get(i,11);
				Boolean isPatrimonial = (Boolean)array.get(i,12);

				Risco r = new Risco();
				r.setId(riscoID);
				r.setArea_id(areaID);
				r.setDescricao(Utils.unicodeToHTML(descricao));
				r.setResponsavel_execucao(Utils.unicodeToHTML(responsavelExecucao));
				r.setPor(por);
				r.setRecursos_necessarios(Utils.unicodeToHTML(recursosNecessarios));
				r.setData_inicio(dataInicio);
				r.setData_fim(dataFim);
				r.setParecer_dl(Utils.unicodeToHTML(parecerDL));
				r.setParecer_dns(Utils.unicodeToHTML(parecerDNS));
				r.setVerificacao_siprp(Utils.unicodeToHTML(verificacaoSiprp));
				r.setValor(valor);
				// Measures are loaded per risk, so each risk costs one more query, plus one query
				// for each of its measures.
				r.setMedidas(getMedidasByRisco(r));
				r.setIsPatrimonial(isPatrimonial);

				list.add(r);
			}
		}

		return list;
	}

	/**
	 * Loads one risk's measures in id order. estado_medidas_id is stored as validarMedidaId, which
	 * updateMedidas writes back.
	 */
	private List<Medida> getMedidasByRisco(Risco r) throws Exception {

		List<Medida> list = new LinkedList<Medida>();

		Select2 query = new Select2(
			"plano_medidas",
			new Field( "plano_medidas.risco_id" ).isEqual( r.getId() ),
			new String[] {
				"plano_medidas.id",
				"plano_medidas.descricao",
				"plano_medidas.estado_medidas_id"
			},
			new String[] { "plano_medidas.id" }
		);

		Virtual2DArray array = getExecuter().executeQuery( query );

		if(array != null) {

			for(int i = 0; i < array.columnLength(); i++) {

				Integer planoMedidaID = (Integer)array.get(i,0);
				String descricao = (String)array.get(i,1);
				Integer estado = (Integer)array.get(i,2);

				Medida m = new Medida();
				m.setId(planoMedidaID);
				m.setDescricao(Utils.unicodeToHTML(descricao));
				m.setValidarMedidaId(estado);
				m.setPostos(getPostosByMedida(m));

				list.add(m);
			}
		}

		return list;
	}

	/**
	 * Loads one measure's work posts in id order; this is the deepest level of the tree, so it
	 * runs no further queries.
	 */
	private List<PostoTrabalho> getPostosByMedida(Medida m) throws Exception {

		List<PostoTrabalho> list = new LinkedList<PostoTrabalho>();

		Select2 query = new Select2(
			"plano_postos_trabalho",
			new Field( "plano_postos_trabalho.medida_id" ).isEqual( m.getId() ),
			new String[] {
				"plano_postos_trabalho.id",
				"plano_postos_trabalho.medida_id",
				"plano_postos_trabalho.descricao"
			},
			new String[] { "plano_postos_trabalho.id" }
		);

		Virtual2DArray array = getExecuter().executeQuery( query );

		if(array != null) {

			for(int i = 0; i < array.columnLength(); i++) {

				Integer planoPostoTrabalhoID = (Integer)array.get(i,0);
				Integer medidaID = (Integer)array.get(i,1);
				String descricao = (String)array.get(i,2);

				PostoTrabalho p = new PostoTrabalho();
				p.setId(planoPostoTrabalhoID);
				p.setMedida_id(medidaID);
				p.setDescricao(Utils.unicodeToHTML(descricao));

				list.add(p);
			}
		}

		return list;
	}

	/**
	 * Counts the risks in every area of a plan that is not deleted, so a deleted or unknown plan
	 * gives 0.
	 */
	public int getTotalRiscosByPlano(Integer planoID) {

		int count = 0;

		try {

			// The inner joins link risks to their area and areas to their plan; COUNT returns one
			// row even when no risk matches.
			Select2 query = new Select2(
				new String[] { "plano_riscos", "plano_areas", "planos_actuacao" },
				new Integer[] { Select2.JOIN_INNER, Select2.JOIN_INNER },
				new Expression[] {
					new Field( "plano_riscos.area_id" ).isEqual( new Field( "plano_areas.id" ) ),
					new Field( "plano_areas.plano_id" ).isEqual( new Field( "planos_actuacao.id" ) )
				},
				new String[] {
					"COUNT( plano_riscos.id ) AS total_riscos"
				},
				new Field( "planos_actuacao.id" ).isEqual( planoID ).and( new Field( "planos_actuacao.deleted_date" ).isEqual( null ) ),
				new String[] { },
				null,
				null,
				null
			);

			Virtual2DArray array = getExecuter().executeQuery( query );

			if(array != null && array.columnLength() > 0) {

				// The count comes back as a Long and is narrowed to int; a null becomes 0.
				Long countL = (Long)array.get(0,0);
				count = countL == null ? 0 : countL.intValue();
			}
		} catch(Exception e) {

			// Failures are logged and swallowed, so the caller gets 0 instead of an exception.
			ErrorLogger.logException(e);
		}

		return count;
	}

	/**
	 * Returns only the measure states marked activo 'y', sorted by ordem. Only id and descricao
	 * are copied into each EstadoMedida.
	 */
	public List<EstadoMedida> getEstadoMedidas() throws Exception {

		List<EstadoMedida> list = new LinkedList<EstadoMedida>();

		Select2 query = new Select2(
			"estado_medidas",
			new Field( "estado_medidas.activo" ).isEqual( "y" ),
			new String[] {
				"estado_medidas.id",
				"estado_medidas.descricao",
				"estado_medidas.ordem",
				"estado_medidas.activo"
			},
			new String[] { "estado_medidas.ordem ASC" }
		);

		Virtual2DArray array = getExecuter().executeQuery( query );

		if(array != null) {

			for(int i = 0; i < array.columnLength(); i++) {

				Integer estadoID = (Integer)array.get(i,0);
				String descricao = (String)array.get(i,1);

				EstadoMedida estado = new EstadoMedida();
				estado.setId(estadoID);
				estado.setDescricao(Utils.unicodeToHTML(descricao));

				list.add(estado);
			}
		}

		return list;
	}
}
