CREATE TABLE planos_actuacao (
	id serial PRIMARY KEY,
	estabelecimento_id int,
	nome_estabelecimento text,
	nome_empresa text,
	fase int,
	data_visita date NOT NULL,
	validacao_director_loja boolean,
	validacao_dns boolean,
	validacao_hs boolean,
	observacoes_dl text,
	observacoes_dns text,
	obs_correcao text,
	correcao text,
	fase_antes_correcao int,
	concluido_por_desactivacao boolean,
	data_desactivacao date,
	data_validacao_dir_loja date,
	user_dir_loja int,
	data_validacao_dns date,
	user_dns int,
	data_validacao_hs date,
	user_hs int,
	data_controlo date,
	data_email_controlo date,
	data_validacao_seg date,
	user_seg int,
	tecnico_hs_id int,
	tecnico_hs_nome text,
	tecnico_superior_hs_id int,
	tecnico_superior_hs_nome text,
	data_disponibilizacao date,
	hs_relatorio_id int,
	deleted_date timestamp
);

CREATE TABLE plano_areas (
	id serial PRIMARY KEY,
	plano_id int,
	descricao text
);

CREATE TABLE plano_riscos (
	id serial PRIMARY KEY,
	area_id int,
	risco_id int,
	descricao text,
	responsavel_execucao text,
	por text,
	recursos_necessarios text,
	data_inicio date,
	data_fim date,
	parecer_dl text,
	parecer_dns text,
	verificacao_siprp text,
	valor int,
	is_patrimonial boolean
);

CREATE TABLE plano_medidas (
	id serial PRIMARY KEY,
	risco_id int,
	descricao text,
	estado_medidas_id int
);

CREATE TABLE plano_postos_trabalho (
	id serial PRIMARY KEY,
	medida_id int,
	descricao text
);

CREATE TABLE estado_medidas (
	id serial PRIMARY KEY,
	descricao text,
	ordem int,
	activo char(1)
);

-- Lower case with the accents removed, the same plain form as StringPlainer.convertString.
CREATE FUNCTION plain_utf8(text) RETURNS text AS $$
	SELECT lower(regexp_replace(normalize($1, NFD), '[' || chr(768) || '-' || chr(879) || ']', '', 'g'))
$$ LANGUAGE sql IMMUTABLE;
