/*
 * Holds one work post, with its description and the id of the measure it belongs to. In the test,
 * searches attach a post only to the measure that medida_id names.
 */
package db.entidades;

public class PostoTrabalho {
	private Integer id;
	private Integer medida_id;
	private String descricao;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public Integer getMedida_id() { return medida_id; }
	public void setMedida_id(Integer medida_id) { this.medida_id = medida_id; }

	public String getDescricao() { return descricao; }
	public void setDescricao(String descricao) { this.descricao = descricao; }
}
