/*
 * Carries one action plan as the searches return it and as updatePlano writes it back: names, the
 * phase, the visit date, the validation flags with their dates and user ids, technician ids and
 * names, and the nested areas with their risks, measures and work posts. Every field starts null.
 * Getters return the stored references, so changing the areas list or a Date through them changes
 * the plan itself. In the tests, plans whose row has a deleted_date never appear in search
 * results.
 */
package db.entidades;

import java.util.Date;
import java.util.List;

public class PlanoActuacao {
	private Integer id;
	private Integer estabelecimento_id;
	/**
	 * In search results each non-ASCII character is a numeric HTML entity: the test stores Loja
	 * São João and reads back Loja S&#227;o Jo&#227;o.
	 */
	private String nome_estabelecimento;
	private String nome_empresa;
	/**
	 * The tests use phases 1 to 6. The concluded search returns only phase 6. Which phases the
	 * active and follow-up searches return depends on the user type: for example, type 3 sees
	 * phases 1 and 5 as active. updatePlano writes a changed phase back.
	 */
	private Integer fase;
	/**
	 * The tests compare this with a java.sql.Date. The search date filter matches it with text in
	 * year-month-day form.
	 */
	private Date data_visita;
	private Boolean validacao_director_loja;
	private Boolean validacao_dns;
	/**
	 * Nullable Boolean. The test sets it to true and reads true back from the column after
	 * updatePlano.
	 */
	private Boolean validacao_hs;
	private String observacoes_dl;
	private String observacoes_dns;
	/**
	 * updatePlano replaces a null here with an empty string, both in this object and in the stored
	 * column.
	 */
	private String obs_correcao;
	/**
	 * In the test, search results list the areas sorted by description, with non-ASCII characters
	 * entity-encoded like the establishment name, so Armaz&#233;m comes before Zona.
	 */
	private List<Area> areas;
	/**
	 * The number of risks over all areas of the plan. The test plan has three risks in one area
	 * and none in the other, and expects 3.
	 */
	private Integer total_riscos;
	private String correcao;
	private Integer fase_antes_correcao;
	private Date data_validacao_dir_loja;
	/**
	 * User ids of whoever validated each step. In the test, a user_hs of 0 read into the plan is
	 * written back by updatePlano as NULL, and a user_dns that was never set stays NULL.
	 */
	private Integer user_dir_loja;
	private Date data_validacao_dns;
	private Integer user_dns;
	private Date data_validacao_hs;
	private Integer user_hs;
	private Date data_controlo;
	private Date data_email_controlo;
	private Date data_validacao_seg;
	private Integer user_seg;
	private Integer tecnico_hs_id;
	/**
	 * The technician-name search filter also looks at tecnico_superior_hs_nome. In the tests it
	 * ignores case and padding spaces and matches a name's last two words in their order, but the
	 * same two words reversed match nothing.
	 */
	private String tecnico_hs_nome;
	private Integer tecnico_superior_hs_id;
	private String tecnico_superior_hs_nome;
	/**
	 * updatePlano replaces a null here with false in this object.
	 */
	private Boolean concluidoPorDesactivacao;
	/**
	 * A null here clears the stored deactivation date when updatePlano runs.
	 */
	private Date dataDesactivacao;
	private Date data_disponibilizacao;
	private Integer hs_relatorio_id;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public Integer getEstabelecimento_id() { return estabelecimento_id; }
	public void setEstabelecimento_id(Integer estabelecimento_id) { this.estabelecimento_id = estabelecimento_id; }

	public String getNome_estabelecimento() { return nome_estabelecimento; }
	public void setNome_estabelecimento(String nome_estabelecimento) { this.nome_estabelecimento = nome_estabelecimento; }

	public String getNome_empresa() { return nome_empresa; }
	public void setNome_empresa(String nome_empresa) { this.nome_empresa = nome_empresa; }

	public Integer getFase() { return fase; }
	public void setFase(Integer fase) { this.fase = fase; }

	public Date getData_visita() { return data_visita; }
	public void setData_visita(Date data_visita) { this.data_visita = data_visita; }

	public Boolean getValidacao_director_loja() { return validacao_director_loja; }
	public void setValidacao_director_loja(Boolean validacao_director_loja) { this.validacao_director_loja = validacao_director_loja; }

	public Boolean getValidacao_dns() { return validacao_dns; }
	public void setValidacao_dns(Boolean validacao_dns) { this.validacao_dns = validacao_dns; }

	public Boolean getValidacao_hs() { return validacao_hs; }
	public void setValidacao_hs(Boolean validacao_hs) { this.validacao_hs = validacao_hs; }

	public String getObservacoes_dl() { return observacoes_dl; }
	public void setObservacoes_dl(String observacoes_dl) { this.observacoes_dl = observacoes_dl; }

	public String getObservacoes_dns() { return observacoes_dns; }
	public void setObservacoes_dns(String observacoes_dns) { this.observacoes_dns = observacoes_dns; }

	public String getObs_correcao() { return obs_correcao; }
	public void setObs_correcao(String obs_correcao) { this.obs_correcao = obs_correcao; }

	public List<Area> getAreas() { return areas; }
	public void setAreas(List<Area> areas) { this.areas = areas; }

	public Integer getTotal_riscos() { return total_riscos; }
	public void setTotal_riscos(Integer total_riscos) { this.total_riscos = total_riscos; }

	public String getCorrecao() { return correcao; }
	public void setCorrecao(String correcao) { this.correcao = correcao; }

	public Integer getFase_antes_correcao() { return fase_antes_correcao; }
	public void setFase_antes_correcao(Integer fase_antes_correcao) { this.fase_antes_correcao = fase_antes_correcao; }

	public Date getData_validacao_dir_loja() { return data_validacao_dir_loja; }
	public void setData_validacao_dir_loja(Date data_validacao_dir_loja) { this.data_validacao_dir_loja = data_validacao_dir_loja; }

	public Integer getUser_dir_loja() { return user_dir_loja; }
	public void setUser_dir_loja(Integer user_dir_loja) { this.user_dir_loja = user_dir_loja; }

	public Date getData_validacao_dns() { return data_validacao_dns; }
	public void setData_validacao_dns(Date data_validacao_dns) { this.data_validacao_dns = data_validacao_dns; }

	public Integer getUser_dns() { return user_dns; }
	public void setUser_dns(Integer user_dns) { this.user_dns = user_dns; }

	public Date getData_validacao_hs() { return data_validacao_hs; }
	public void setData_validacao_hs(Date data_validacao_hs) { this.data_validacao_hs = data_validacao_hs; }

	public Integer getUser_hs() { return user_hs; }
	public void setUser_hs(Integer user_hs) { this.user_hs = user_hs; }

	public Date getData_controlo() { return data_controlo; }
	public void setData_controlo(Date data_controlo) { this.data_controlo = data_controlo; }

	public Date getData_email_controlo() { return data_email_controlo; }
	public void setData_email_controlo(Date data_email_controlo) { this.data_email_controlo = data_email_controlo; }

	public Date getData_validacao_seg() { return data_validacao_seg; }
	public void setData_validacao_seg(Date data_validacao_seg) { this.data_validacao_seg = data_validacao_seg; }

	public Integer getUser_seg() { return user_seg; }
	public void setUser_seg(Integer user_seg) { this.user_seg = user_seg; }

	public Integer getTecnico_hs_id() { return tecnico_hs_id; }
	public void setTecnico_hs_id(Integer tecnico_hs_id) { this.tecnico_hs_id = tecnico_hs_id; }

	public String getTecnico_hs_nome() { return tecnico_hs_nome; }
	public void setTecnico_hs_nome(String tecnico_hs_nome) { this.tecnico_hs_nome = tecnico_hs_nome; }

	public Integer getTecnico_superior_hs_id() { return tecnico_superior_hs_id; }
	public void setTecnico_superior_hs_id(Integer tecnico_superior_hs_id) { this.tecnico_superior_hs_id = tecnico_superior_hs_id; }

	public String getTecnico_superior_hs_nome() { return tecnico_superior_hs_nome; }
	public void setTecnico_superior_hs_nome(String tecnico_superior_hs_nome) { this.tecnico_superior_hs_nome = tecnico_superior_hs_nome; }

	public Boolean getConcluidoPorDesactivacao() { return concluidoPorDesactivacao; }
	public void setConcluidoPorDesactivacao(Boolean concluidoPorDesactivacao) { this.concluidoPorDesactivacao = concluidoPorDesactivacao; }

	public Date getDataDesactivacao() { return dataDesactivacao; }
	public void setDataDesactivacao(Date dataDesactivacao) { this.dataDesactivacao = dataDesactivacao; }

	public Date getData_disponibilizacao() { return data_disponibilizacao; }
	public void setData_disponibilizacao(Date data_disponibilizacao) { this.data_disponibilizacao = data_disponibilizacao; }

	public Integer getHs_relatorio_id() { return hs_relatorio_id; }
	public void setHs_relatorio_id(Integer hs_relatorio_id) { this.hs_relatorio_id = hs_relatorio_id; }
}
