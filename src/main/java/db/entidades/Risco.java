/*
 * Holds one risk of a plan area: its execution details, the two opinions, a value, a heritage flag
 * and its measures. Searches fill the fields from the stored row, but updateRisco writes back only
 * some of them.
 */
package db.entidades;

import java.util.Date;
import java.util.List;

public class Risco {
	private Integer id;
	private Integer area_id;
	/**
	 * updateRisco leaves descricao, valor and is_patrimonial as stored. The test changes all three
	 * on the object and reads the old values back.
	 */
	private String descricao;
	/**
	 * updateRisco writes responsavel_execucao, por and data_inicio. A por that was never set is
	 * stored as an empty string.
	 */
	private String responsavel_execucao;
	private String por;
	private String recursos_necessarios;
	private Date data_inicio;
	private Date data_fim;
	private String parecer_dl;
	private String parecer_dns;
	private String verificacao_siprp;
	/**
	 * A nullable score. In a search result the test expects an area's risks ordered by value from
	 * highest down, with null last: 9, 3, null.
	 */
	private Integer valor;
	private Boolean isPatrimonial;
	/**
	 * Search results order the measures by id, so 10 comes before 20. updateMedidas writes each
	 * measure's state, but skips a measure whose row belongs to another risk.
	 */
	private List<Medida> medidas;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public Integer getArea_id() { return area_id; }
	public void setArea_id(Integer area_id) { this.area_id = area_id; }

	public String getDescricao() { return descricao; }
	public void setDescricao(String descricao) { this.descricao = descricao; }

	public String getResponsavel_execucao() { return responsavel_execucao; }
	public void setResponsavel_execucao(String responsavel_execucao) { this.responsavel_execucao = responsavel_execucao; }

	public String getPor() { return por; }
	public void setPor(String por) { this.por = por; }

	public String getRecursos_necessarios() { return recursos_necessarios; }
	public void setRecursos_necessarios(String recursos_necessarios) { this.recursos_necessarios = recursos_necessarios; }

	public Date getData_inicio() { return data_inicio; }
	public void setData_inicio(Date data_inicio) { this.data_inicio = data_inicio; }

	public Date getData_fim() { return data_fim; }
	public void setData_fim(Date data_fim) { this.data_fim = data_fim; }

	public String getParecer_dl() { return parecer_dl; }
	public void setParecer_dl(String parecer_dl) { this.parecer_dl = parecer_dl; }

	public String getParecer_dns() { return parecer_dns; }
	public void setParecer_dns(String parecer_dns) { this.parecer_dns = parecer_dns; }

	public String getVerificacao_siprp() { return verificacao_siprp; }
	public void setVerificacao_siprp(String verificacao_siprp) { this.verificacao_siprp = verificacao_siprp; }

	public Integer getValor() { return valor; }
	public void setValor(Integer valor) { this.valor = valor; }

	public Boolean getIsPatrimonial() { return isPatrimonial; }
	public void setIsPatrimonial(Boolean isPatrimonial) { this.isPatrimonial = isPatrimonial; }

	public List<Medida> getMedidas() { return medidas; }
	public void setMedidas(List<Medida> medidas) { this.medidas = medidas; }
}
