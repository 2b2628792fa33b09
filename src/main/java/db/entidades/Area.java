/*
 * Holds one area of a plan: its id, the id of the plan it belongs to, a description and its risks.
 * The risk list stays null until it is set.
 */
package db.entidades;

import java.util.List;

public class Area {
	private Integer id;
	private Integer plano_id;
	private String descricao;
	private List<Risco> riscos;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public Integer getPlano_id() { return plano_id; }
	public void setPlano_id(Integer plano_id) { this.plano_id = plano_id; }

	public String getDescricao() { return descricao; }
	public void setDescricao(String descricao) { this.descricao = descricao; }

	public List<Risco> getRiscos() { return riscos; }
	public void setRiscos(List<Risco> riscos) { this.riscos = riscos; }
}
